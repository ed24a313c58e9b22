package au.com.welvavan.evie.Views;

import android.content.Context;

import au.com.welvavan.evie.Core.base.BaseActivity;

/** Details of a room (template 97): picture, name and subtitle. */
public class RoomPopup extends ExhibitorPopup {

    public RoomPopup(Context context, BaseActivity activity, int roomId) {
        // Always opens template 97; only the room id varies.
        super(context, activity, 97, roomId);
    }
}
