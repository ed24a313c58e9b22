package au.com.welvavan.evie.Core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A template: the screen class that shows its modules and how that screen is laid out. Entries
 * live in the registry of ActionDispatcher.
 */
public class TemplateInfo {

    /**
     * Template number; other templates name it through childTemplateId.
     */
    public int id;
    /** The screen shown for a module of this template: a Fragment, or an Activity started on its own. */
    public Class<?> screen;
    /** Template of the child modules the screen lists, 0 for none. */
    public int childTemplateId;
    /** 1 the module's header picture, 2 its picture 1, 3 its picture 1 as a 16:9 photo. */
    public int headerType;
    /** 300 adds the search and category bar to a list. */
    public int layoutType;
    /** 1 the list's categories are the ones the module links to; 3 the same, only when it links to one. */
    public int calculationScheme;
    /** Picks the list divider. */
    public int collectionType;
    public boolean showSponsor;
    public int notesFlag;
    public int favouritesFlag;
    /** The subheader texts. */
    public ArrayList<TemplateProperty> properties;

    /**
     * Arguments map one to one onto the fields; properties are the subheader texts, or the page
     * sections described in TemplateProperty.
     */
    public TemplateInfo(int id, Class<?> screen, int childTemplateId, int headerType, int layoutType,
                     int calculationScheme, int collectionType, boolean showSponsor, int notesFlag, int favouritesFlag,
                     TemplateProperty... properties) {
        this.id = id;
        this.screen = screen;
        this.childTemplateId = childTemplateId;
        this.headerType = headerType;
        this.layoutType = layoutType;
        this.calculationScheme = calculationScheme;
        this.collectionType = collectionType;
        this.showSponsor = showSponsor;
        this.notesFlag = notesFlag;
        this.favouritesFlag = favouritesFlag;
        // Arrays.asList alone is fixed-size, so it is copied into an ArrayList that can grow or
        // shrink. With no properties the list is empty, not null.
        this.properties = new ArrayList<>(Arrays.asList(properties));
    }
}
