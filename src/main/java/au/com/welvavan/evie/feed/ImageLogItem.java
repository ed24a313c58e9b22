package au.com.welvavan.evie.feed;

import java.io.Serializable;

/**
 * One image log entry: a file path and a caption.
 */
class ImageLogItem implements Serializable {
    /**
     * The fragment reference is serialized with the item, so ImageLogFragment must also be
     * serializable for that to succeed.
     */
    final ImageLogFragment fragment;

    private String imageUri;
    private String description;

    public ImageLogItem(ImageLogFragment fragment, String imageUri, String description) {
        this.fragment = fragment;

        this.imageUri = imageUri;
        this.description = description;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getDescription() {
        return description;
    }
}
