package au.com.welvavan.evie.Models;

/**
 * A row of a profile list (ProfilesLoadTask): three lines of text, the public id and picture, and
 * whether it is the user's own profile.
 */
public class Profile {
    public String lineOne;
    public String lineTwo;
    public String lineThree;
    public String publicProfileId;
    public String image;
    /**
     * True only on the row of the signed-in user's profile.
     */
    public boolean me;
}
