package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Views.Floorplan.FloorplanBase;
import au.com.welvavan.evie.Views.PopupDialog;

/**
 * Reads a floor plan point's QR code ("sw~<project id>~<template id>,<module id>") and gives the
 * point to the panel that asked for it; a code of another kind or project is left alone.
 */
class ScannerDialog extends PopupDialog {
    final CorePageFloorplan host;
    final FloorplanBase target;

    ScannerDialog(CorePageFloorplan host, Context context, boolean inputOnly, FloorplanBase target) {
        super(context, inputOnly);
        this.host = host;
        this.target = target;
    }

    @Override
    public void onComplete(PopupDialog dialog, String result) {
        // The host's open dialog is closed first, whatever the code read.
        if (host.dialog != null) {
            host.dialog.dismiss();
            host.dialog = null;
        }

        String[] args = result.split("~");
        // The code must split into exactly three "~" parts, with "sw" and this project's id.
        // Anything else is ignored.
        if (args.length == 3 && args[0].equals("sw") && args[1].equals(AppSettings.getInstance(host).projectId)) {
            String[] values = args[2].split(",");
            try {
                // A missing or non-numeric value throws and is ignored, for example "12" alone or
                // "12,x".
                target.selectPoint(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
            } catch (RuntimeException e) {
                // not a point
            }
        }
    }
}
