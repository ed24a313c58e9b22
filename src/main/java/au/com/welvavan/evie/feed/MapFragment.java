/*
 * Shows a map image inside a WebView and drops markers on it at positions read from module
 * settings. onCreateView loads a small HTML page that defines addImage and setDot. It picks the
 * image file for the module given by setPosition or the arguments, then either reveals a cached
 * image after a delay or fetches it first. MapImageDownloadTask handles images the settings mark
 * as downloadable and falls back to MapLoadTask on failure; both paths end in showImageDelayed.
 * That posts a MapRevealRunnable, which finishes the progress view and calls showMapImage to
 * inject the image and markers through javascript: URLs.
 */
package au.com.welvavan.evie.feed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {

	WebView mapView;
	AppSettings settings;
	ANProgressLoadingView loadingView;

	/**
	 * Template and module ids of the module whose map is shown, in that order in setPosition; 0
	 * until set.
	 */
	private int mapPage = 0;
	private int mapSection = 0;
	
	/**
	 * File name of the map image, relative to the app storage directory; it stays null when no
	 * module resolves to a map, which stops loading in onCreateView.
	 */
	String imagePath = null;
	
	public void setPosition(int section, int page){
		mapPage = page;
		mapSection = section;
	
	}
	
	public MapFragment() {}

	final void startLoadTask(){
		// The loading view is passed to the task so it can show download progress;
		// MapRevealRunnable later marks it finished.
		MapLoadTask loadTask = new MapLoadTask(this, getActivity(), loadingView);
		loadTask.execute(imagePath);
	}
	
	final void showMapImage(){
		
		// The loading view is taken out of its parent so it no longer covers the WebView.
		if(loadingView != null){
			ViewGroup parent = (ViewGroup)loadingView.getParent();
			parent.removeView(loadingView);
		}
		
		Logger.info("Adding Image: " + imagePath);
		String imageUrl = "file://"+AppUtils.getStorageDir(getActivity()).toString()+"/"+imagePath;
		Logger.info(imageUrl);
		// These javascript: URLs only run because JavaScript is enabled in onCreateView, and they
		// call functions defined by the page loaded there.
		mapView.loadUrl("javascript:addImage('"+jsString(imageUrl)+"');");
		
		// Section 96 shows the map module itself and gets no markers; section 97 reads its
		// coordinates from keys 3 and 4, and every other section reads them from 150 and 151.
		if(mapSection != 96){
			
			int xPosKey = 150;
			int yPosKey = 151;
			
			if(mapSection == 97){
				xPosKey = 3;
				yPosKey = 4;
			}
			
			String xPos = settings.getModuleSetting(mapSection, mapPage, xPosKey);
			String yPos = settings.getModuleSetting(mapSection, mapPage, yPosKey);
			// Each coordinate string may hold several values joined by '|', which jsString keeps
			// so setDot can split them; empty strings add no markers.
			String src = "javascript:setDot('" + jsString(xPos) + "','" + jsString(yPos) + "');";
			mapView.loadUrl(src);
		}

	}

	private static String jsString(String value){
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '_' || c == '-' || c == '|' || c == '/' || c == ':'){
				sb.append(c);
			}else{
				// A character above U+FFFF is two UTF-16 chars here, each escaped separately, and
				// JavaScript joins them back.
				sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the fragment is destroyed.
		mapView.destroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Opened from the template registry: the module the action comes from, else the map module.
		Bundle args = getArguments();
		if(args != null){
			// Bundle.getInt falls back to the plain key and then to 0; for example {templateId:96,
			// moduleId:5} shows module 5's own map image.
			setPosition(args.getInt("fromTemplateId", args.getInt("templateId")), args.getInt("fromModuleId", args.getInt("moduleId")));
		}
		
		settings = AppSettings.getInstance(getActivity());
		View rootView = inflater.inflate(R.layout.mapping, null, false);
		
		mapView = (WebView)rootView.findViewById(R.id.map_holder);
		loadingView = (ANProgressLoadingView) rootView.findViewById(R.id.map_loading_view);
		
		try{
			
			// The page starts at 50 percent scale with zoom and a wide viewport, so a large map
			// opens zoomed out.
			mapView.setInitialScale(50);
			mapView.getSettings().setJavaScriptEnabled(true);
			mapView.getSettings().setSupportZoom(true);
			mapView.getSettings().setUseWideViewPort(true);
			mapView.getSettings().setAllowFileAccess(true);
			mapView.getSettings().setAllowContentAccess(true);
			mapView.getSettings().setUserAgentString(AppUtils.getUserAgent(mapView));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				mapView.getSettings().setAllowFileAccessFromFileURLs(true);
				mapView.getSettings().setAllowUniversalAccessFromFileURLs(true);
			}
			
			mapView.getSettings().setBuiltInZoomControls(true);
			
			String html;
			// Each .marker is a 50 by 100 px absolutely positioned div with an embedded PNG
			// background. addMarker shifts it by -25 and -100 so its bottom centre lands on the
			// point; for example (120, 200) gives left 95 px and top 100 px. setDot splits both
			// lists on '|' and pairs them by index, and addImage appends an img to the body.
			html = "<html>" +
					"<head>" +
					"<title>Mapping</title>" +
					"<style>" +
					"body,html{" +
					"margin:0px;" +
					"}" +
					".marker{" +
					"width:50px;" +
					"height:100px;" +
					"position:absolute;" +
					"background-image:url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAABkCAYAAADE6GNbAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0YzNDhBRDE2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0YzNDhBRDI2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozRjM0OEFDRjY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozRjM0OEFEMDY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pqcb4MUAAApvSURBVHja7Ft7UFTnFT8s7PJaQARRhEIQxBA1xiZqiymxTZqmSW1MpxjbJJ1Mm0mddNJ2WtPpOJm2sUmbjslM2uQPk7Rpo6YTtSW+EonjA0VF3gIKuDxX3stz2QX2vT2/b++tW4OUxy7ZnWF37szZ3bv33t/9nXPO75zfuUFut5v+FyRojsgckTkic0TmiMwRmSMyR2SOyByROSJzRP5/iPjwXJGM1Yw7GEsYWYxkRrj0uZ3RzbjKaJBQxuhTwg+Bm3yAkcfoYLgYbhlhISHu2LAwgQi12h3k9ZmEfsZpxncY82+FRuIZzzC+z1iKgUXaCFq5IJ6+lJJEqTFRlKjVirFojYaC+CojNgcZRkepyzxCHcNmutDRRRVdBtIPm0gybwNjH+NNSVt+JaJiPMV4hZEUolJRDt/4Uyuz6KH0VIoPD6eQ4GD+rd3kcrvIgVeXxweDmE2wisGvQUEqHneR0Wql8+2dtLu6jo436/nYhq+OMXYyXmOY/EEEdv8Xxgbc1KbMJfTL7DX0+cQEAqExu4OcfHNTmTpAis2PVEywcWCI3iqroncrL9OoHe5ETZLGz/qSSC7jbUbsmsUL6aWcL9LXlqTyTbsFAV/Me6GsSU1IMFV2G2jH2WI6qAMP4XO/ZrzsCyI/k9Qc9Pyau+iVDdkUxXZvttnIHxN3uDpEaGpXRQ1tO3GWtePA8PuSTzqmSwS+sH1eWCjt+vr99PjyZawBOzlcLv/GBCai5R+rhCeEJw/lUwObHctRxhbGyLhmOsH5fgoi80JDae+mh+ixOzLJZLGyE89OALU5nbQkNoYeSEuh0/p26h0dy5Ti0sGpENkIx9YEB6v2fetheoQdGyRmW6xMJilKK8gc1jVjVlslWVHBZIikMw4xot7b+CDlQhPW2Sch2z3ILOaYlJOaRB9dbYLP5PBwNaP+vxH5gHHXc/fcSdvXryPzLSLhTQZmdltsLMFXjzQ0Yyib8SHDfDMi32O8sGphPP2NtYHo51RIUmlnMuuSFpHeaKKqnt4YHgpjHPOO1LLgg5/jze++vJ7iIsLJ7ufZaSqCNAYB98V711J8hMhDn2bcOZ5GnkUkfTgjjV5cv1aOrooSB6c7iVGRZHE4qUDfruEhLeMjb41g8Icwvu3r14h5XKlVioUD5LOrV1ByNDjQY4w0byLroKb7UpPpnsSFNOZwKLaAgrkv4lls07IMkjSyxZsIkjN6NDOdQjnfUXrV6HQ5Kff2DPkQtUywSnLyezn40QbWCGYHpYuVfWRFQjxlzo/F4e2ASipJ05cviKN0TglsTpfiiSAkzOfa5xtLhXuoGXeDyHLEna9yGhDFAccVKM0Ivk/EO0lWgEiKyEtYGxRAHRVk4EvmxciHQiPIKmkBBxl3gBFJiYmmuHC4OMWByOdEN4GJOF2BQwSeHMYTFOoWtKJAJAJ1c0xoAPmH5CMhPOmGhYjkRKPycZNulslcd2sQ6bNwJO82j4h2TaAI0iik92a7aCFZQKQK79pNZiaiChgiaEFdM5nIMII2GPWq5Eqr2tAXUFamZv+4YuiXGyElIFIM1RzSNTG7EcE0MHzdTSdb2+TDYtw1+qxXWoeGqbK7VzTKlC4a1kYL3++xplYcDjLOqTy+T3/HSF59o2hfKl1COVycYm0MjFlweIHRIdvRAcYQzKtt2CzsT6mi4tkKs+zumjp56I/e9QiM7XDPyCjtqakVjWWlSjjf2/m2Liq8huUYusQ4c2PzAa38kT+VXGKtmIQdKlEbqBBfPlcsD72FbtGNzQcstGSM2O2rI0LU9GDGbWRzKKvI0oZq6EhDC/3hAlbsqJzxYyntoht/9jcYo2+UVFJFZ49Qo5ICYP+ohXacvSgPvU6edcnPtIMgPUgiWX05nZyyfHfFMpERKyGVjGRtvHq+lPbX6XB4kvEL78/HCxrQ20bdwGBCSnQUrUtOFDnNrZQItZrKOrvpufzTuBcsx+VKrnDdf8b5v2HyLCk4tp0spCu9/XyiW2diajYpk81GW4+dEq8srzIu3/i9m4XxFviWxeFcX8U5WG7WUkKXZbbrFawGR2jUtO1EoVhWYMlnbB3vuxPlI/Cqr/BUnGy22emby9JnvVUUxcUeFkd/daYIh8hqH6ebbDCYiAj0WIB/Luns0aKHdPfihbPmL/CLGkMvPXEwH71eTLFbpHSEpkpETsiQVOae0berHslIo0VRkX5fQ8RUi0XQzXkfU/OgEUO/Zbwz0f9MJtXF3pHoMYcju2nISN9mfwki/za5I9kvflN4kfbXig0Qn5JnRZdmSgQCI93YNGhMWBAZQTmpyX6L+lj6PqVvo62fnMKPhal2MypAXxGxSSXxk2WdPSHYLIB1PV+bGExqhCeWp48cF6U3ywvkWZYmXxGRM+Q4NrEv9HEdsDkr0+dEEL13FpXR3sui+sbWjR9J9ZJPiUDOMx6t7RtIwDrKyoR4n81iKB2wH+WZoydQb5ilWapz0pnxFK+HC/web3YUFtOQ1eqTFhLOgPO8frGCBi2i6sMMVTGVc0ynQK9hrOWkcmlqdDRlpyTN2PEjOWZgu9NPjhfAjvQ89APyWnr2h0ZkwR4V12vF5dRhNIl8aCbawOaonUXlcgqEXKprqueZbssEjr9q0GLNigkLpfvTUqftK1qOGUe5WIKpsqAQf16u+mZDI5CXUIS9W1FDnabpaQVJoZ2zjzdLL3kXS+bp3MxMiGA/yH7M94jAYWr1tPIp+IbUaINz7552PT/DCQe76hz4RXvMU+tSCt/g6nNXebU89I536TrbRJDqf9jMOVje1Uax+23SbR3+7kWu+g7UN8ja3TOjDosPYtmf8WdPdZ1IL9CymdQsowqmD2rq5PWNv8LfbjURpBJFRR1d9GmzflJlMapNXf8AHahrxCE2MR+Ycc/LB0Twm74na2Uy1TB6t/tqddQ/JtY2sCmmQwlEINgE1oz0u75/cMKOPkxvmFObA3UNclb9tk+6kD4igrl//7DVRp80tpBmAvOCk19o7+IyVpTe56T2k2KIyCbier+6lgZHx8Te3fEvGEQHrzZ6a5KURqQEZenl3n4q7TIIP/hMj0os0BjpHx6zQop+RIlEIGJP7mFdEwWP081HzVFwrZ2dXKTqH5PneRJFEjnOMGEaNowT6TGjHdW1yId5vrywr4m0woFR6RXo2/+jm4/YUc+xQ8qr2qSsQLFE5PaNWOPzXu3GzjysMhk9+4jR+BtSOpF/orEHjQxZrJ4HX4jE8kR+k17+zmFfX9QfRNqRBOo4MGIGg0lhR0UfT8llXVh+EVH8RCAQgeQjUynp6BaPKiHS4wEXrE1KAXAoUIgIR8ZzUzaHg1Q8FZd3/3td5qQ/LugvIijAdag3UEE6uZ4HKUnKAokI0tpiIzs7iq4u8yhVeDSCtmtpIBGBlItCnNOVVuMwYbFIIuKXbd7+XBwUfoK03n0DuUAjcg3xpMrQGztw/bGmUgpQKeY44tZq1FAKVotTApXIXrr+gDE6JX7bDObvnTOtXu9RTTkDlYj3k2md/rzQbBJppwAWPMlplHzkiUAmopU0ASI5gUwEjxJUSlrJ8ueF/iXAAIP+PNvc0Y0WAAAAAElFTkSuQmCC);z-index:999;" +
					"}" +
					"</style>" +
					"</head>" +
					"<body>" +
					"<script type=\"text/javascript\">" +
					"function setDot(leftPos,topPos){" +
					"if(leftPos.length > 0 && topPos.length > 0){" +
					"var xArray=leftPos.split('|');" +
					"var yArray=topPos.split('|');" +
					"for(var i=0; i < xArray.length; i++){" +
					"addMarker(xArray[i],yArray[i]);" +
					"}" +
					"}" +
					"}" +
					"function addMarker(x,y){" +
					"var newX=x - 25;" +
					"var newY=y - 100;" +
					"var body=document.getElementsByTagName('body') [0];" +
					"var newStyle=\"left:\" + newX + \"px; top:\" + newY + \"px;\"; " +
					"var newMarker=document.createElement('div');" +
					"newMarker.setAttribute('class','marker');" +
					"newMarker.setAttribute('style',newStyle);" +
					"body.appendChild(newMarker);" +
					"}" +
					"function addImage(imgFilename){" +
					"var body=document.getElementsByTagName('body') [0];" +
					"var newImg=document.createElement('img');" +
					"newImg.setAttribute('class','mapImage');" +
					"newImg.setAttribute('src',imgFilename);" +
					"body.appendChild(newImg);" +
					"}" +
					"function SetValues(){" +
					"var doc=document.documentElement, body=document.body;" +
					"var left=(doc && doc.scrollLeft || body && body.scrollLeft || 0);" +
					"var top=(doc && doc.scrollTop || body && body.scrollTop || 0);" +
					"left +=window.event.clientX;" +
					"top +=window.event.clientY;" +
					"var s=\"X=\" + left + \" Y=\" + top;" +
					"document.getElementById('divCoord').innerText=s;" +
					"}" +
					"</script>" +
					"</body>" +
					"</html>";

			// The page is loaded once here; the later javascript: calls only append to its body.
			mapView.loadDataWithBaseURL("", html, "text/html", null, "");

		}catch(Exception e){
			// A failure while setting up the WebView is only logged; the header, image lookup and
			// loading below still run.
			Log.i("MAP", "Message: "+e.getMessage());
		}
		
		rootView.findViewById(R.id.mapping_details).setBackgroundColor(settings.getColor(8));
		TextView title = (TextView) rootView.findViewById(R.id.mapping_name);
		title.setText(settings.getModuleSetting(mapSection, mapPage, 1));
		title.setTextColor(settings.getColor(9));
		
		// Section 96 uses its own image. Section 97 uses its parent module's image only when that
		// parent is in template 96. Any other section uses the map module it links to in 96, or
		// failing that the nearest ancestor that links to one.
		if(mapSection != 96){
			
			if(mapSection == 97){
				
				ModuleRef ref = ModuleQueries.getParentModule(getContext(), mapSection, mapPage);
				
				if(ref.getTemplateId() == 96){
					imagePath = settings.getModuleImageName(ref.getTemplateId(), ref.getModuleId(), 1);
				}
				
			}else{
				
				int linkedMapId = settings.getLinkedId(mapSection, mapPage, 96);
				
				if(linkedMapId > 0){
					
					imagePath = settings.getModuleImageName(96, linkedMapId, 1);
						
				}else{
		
					ModuleRef currentRef = new ModuleRef(mapPage, mapSection);
					int parentMapId = 0;
					
					// walk up the module tree until a parent links to a map
					do{
						currentRef = ModuleQueries.getParentModule(getActivity(), currentRef.getTemplateId(), currentRef.getModuleId());
						parentMapId = currentRef == null ? 0 : settings.getLinkedId(currentRef.getTemplateId(), currentRef.getModuleId(), 96);
					}while(currentRef != null && parentMapId == 0);
			
					if(parentMapId > 0){
						imagePath = settings.getModuleImageName(96, parentMapId, 1);
					}
				}
				
			}
		}else{
			imagePath = settings.getModuleImageName(mapSection, mapPage, 1);
		}
		
		// Without an image name nothing can be shown, so the view is returned with only the toast
		// and the loading view still in place.
		if(imagePath == null || imagePath.length() == 0){
			Toast.makeText(getActivity(), "Error loading map.", Toast.LENGTH_SHORT).show();
			return rootView;
		}
		
		// A cached image is revealed at once; otherwise a downloadable one goes through
		// MapImageDownloadTask, and any other goes straight to MapLoadTask.
		if(!BitmapUtils.isAssetCached(imagePath, getActivity())){
			
			if(settings.isDownloadable(imagePath)){
				
				MapImageDownloadTask imgTask = new MapImageDownloadTask(this, getActivity(), imagePath, null);
				imgTask.execute();
				
			}else{
				startLoadTask();
			}	
			
		}else{
			showImageDelayed();
		}
		
		return rootView;
	}

	
	/**
	 * No page-finished callback is used, so this 500 ms delay is all that separates the page load
	 * in onCreateView from the script calls in showMapImage.
	 */
	public void showImageDelayed(){
		Handler h = new Handler();
		h.postDelayed(new MapRevealRunnable(this), 500);
	}
}
