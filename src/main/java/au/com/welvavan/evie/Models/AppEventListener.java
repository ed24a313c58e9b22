package au.com.welvavan.evie.Models;

/** App-wide changes a screen can react to. */
public interface AppEventListener {
    void onDataChanged();
    void onProfileChanged();
    void onSettingsChanged();
    void onLocationChanged();
}
