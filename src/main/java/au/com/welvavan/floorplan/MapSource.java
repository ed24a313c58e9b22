package au.com.welvavan.floorplan;

/** One floor's map image: the asset name on the server and the downloaded file in storage. */
public class MapSource {
    public int level;
    public String assetName;
    public String imageFile;
    /**
     * The scale passed to MapManager, the same for every floor.
     */
    public int scale;
}
