/*
 * Posted by showImageDelayed: marks the progress view complete and stopped, then shows the map
 * image and markers.
 */
package au.com.welvavan.evie.feed;

class MapRevealRunnable implements Runnable {

	final MapFragment fragment;
	
	MapRevealRunnable(MapFragment mapFragment){
		fragment = mapFragment;
	}
	
	@Override
	public void run() {
		fragment.loadingView.setCurrent(100);
		fragment.loadingView.setRunning(false);
		fragment.showMapImage();
	}

}
