/*
 * Plain holder for one discussion comment: its text, author profile name and display time.
 */
package au.com.welvavan.evie.Models.interactive;

public class Comment {
	public String comment;
	public String profileName;
	public String time;
}
