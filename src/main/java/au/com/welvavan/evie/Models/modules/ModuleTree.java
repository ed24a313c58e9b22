package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import java.util.ArrayList;

/**
 * A node in a tree of linked modules, built eagerly by recursion; depth 1 is a top-level node and
 * expansion stops once depth reaches maxDepth.
 */
public class ModuleTree {

    private Context context;
    public int moduleId;
    private int depth;
    /**
     * Caps recursion, so a cycle of links between modules cannot recurse forever; it only repeats
     * nodes up to this depth.
     */
    private int maxDepth = 5;
    /**
     * Transient so serialising the tree does not follow the back reference to the parent and loop.
     */
    public transient ModuleTree parent = null;
    public ArrayList<ModuleTree> children = new ArrayList<>();

    /**
     * Leaves depth at 0, so expand() on this node would search one level deeper than a node built
     * by buildTree.
     */
    public ModuleTree(Context context, int moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    public ModuleTree(Context context, int moduleId, int depth) {
        this.context = context;
        this.moduleId = moduleId;
        this.depth = depth;
    }

    /**
     * Builds tree nodes for the modules linked below a parent module
     * @param context application context
     * @param parentTemplateId template ID of the parent module
     * @param parentModuleId id number of the parent module
     * @return list of top level tree nodes
     */
    public static ArrayList<ModuleTree> buildTree(Context context, int parentTemplateId, int parentModuleId) {
        // Top-level nodes get parent null and depth 1, so with maxDepth 5 the tree holds at most
        // five levels: depth 1 to 5.
        ArrayList<ModuleTree> output = new ArrayList<>();
        for (ModuleRef ref : ModuleQueries.getLinkedModules(context, parentTemplateId, parentModuleId, 5)) {
            ModuleTree node = new ModuleTree(context, ref.getModuleId(), 1);
            node.parent = null;
            node.expand();
            output.add(node);
        }
        return output;
    }

    /**
     * Recursively expands the children of this node, up to a maximum search depth
     */
    private void expand() {
        if (depth >= maxDepth) return;
        // Children are always looked up as links from template 5, whatever the parent's template
        // was.
        for (ModuleRef ref : ModuleQueries.getLinkedModules(context, 5, moduleId, 5)) {
            ModuleTree node = new ModuleTree(context, ref.getModuleId(), depth+1);
            node.parent = this;
            // Children are expanded before being added, so a node's subtree is complete by the
            // time it appears in children.
            node.expand();
            this.children.add(node);
        }
    }
}
