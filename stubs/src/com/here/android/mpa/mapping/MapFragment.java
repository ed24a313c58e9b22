/*
 * Stand-in for the HERE Android SDK's MapFragment (the HERE map engine can't be had here): a
 * fragment whose view shows, as text, what its Map holds; the engine starts at once.
 */
package com.here.android.mpa.mapping;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;

public class MapFragment extends Fragment {

    private TextView view;
    private Map map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        update();
        return view;
    }

    public void init(final OnEngineInitListener listener) {
        PositioningManager.context = getActivity().getApplicationContext();
        map = new Map(this::update);
        new Handler(Looper.getMainLooper()).post(() -> listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE));
    }

    public Map getMap() {
        return map;
    }

    /** What the map shows, as text. */
    protected String describe() {
        return map == null ? "" : map.describe();
    }

    protected void update() {
        if (view != null) view.setText(describe());
    }
}
