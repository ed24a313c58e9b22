/*
 * A group of comments keyed as a module: getModuleId returns id and getTemplateId returns type.
 * comments starts as an empty list.
 */
package au.com.welvavan.evie.Models.comments;

import au.com.welvavan.evie.Models.modules.ModuleKey;

import java.util.ArrayList;

public class CommentThread implements ModuleKey {
	@Override
	public int getModuleId() {
		return this.id;
	}
	@Override
	public int getTemplateId() {
		return this.type;
	}

	public int type;
	public int id;
	public int totalComments;
	public ArrayList<Comment> comments;

	public CommentThread() {
		this.comments = new ArrayList<>();
	}
}
