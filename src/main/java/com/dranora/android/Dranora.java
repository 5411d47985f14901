/*
 * Sets up the application's dependency injection and holds shared constants. When RoboGuice builds
 * the injector it calls addApplicationModules, which adds one module binding the JSON mapper, the
 * REST template and the REST client as singletons, so every injection point shares one instance of
 * each. The nested Constants class gathers formats, server URLs, size and timeout limits, and the
 * result and request codes passed between activities.
 */
package com.dranora.android;

import android.app.Activity;

import com.google.inject.Module;
import com.google.inject.Singleton;
import com.dranora.android.rest.ImprovedRestTemplate;
import com.dranora.android.rest.RestClient;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.application.RoboApplication;
import roboguice.config.AbstractAndroidModule;

public class Dranora extends RoboApplication {
    @Override
    protected void addApplicationModules(List<Module> modules) {
    	modules.add(new AbstractAndroidModule() {
    		
    		@Override
    		protected void configure() {
    			bind(ObjectMapper.class).in(Singleton.class);
    			bind(ImprovedRestTemplate.class).in(Singleton.class);
    			bind(RestClient.class).in(Singleton.class);
    		}
    	});
    }
    
    public static class Constants {
    	public static final String CURRENCY_FORMAT = "$ #,###,###";
    	public static final String DATE_FORMAT = "dd/MM/yyyy";
    	public static final String BASE_URL = "http://dining-guide.example";
    	/**
    	 * Thumbnail and image URLs are built by appending paths to BASE_URL, so changing the host
    	 * moves both.
    	 */
    	public static final String BASE_THUMBNAIL_URL = BASE_URL + "/upload/thumbs/";
    	public static final String BASE_IMAGE_URL = BASE_URL + "/upload/mobile/";
    	public static final int RESTAURANT_PAGE_SIZE = 20;
    	public static final int IMAGE_MAX_DIMENSION = 1280;
    	public static final int IMAGE_MAX_SIZE = 300 * 1000;
    	public static final int IMAGE_FOLDER_MAX_SIZE = 3000 * 1000;
    	public static final int REQUEST_TIMEOUT = 15000;
    	public static final int LOCATION_REQUEST_TIMEOUT = 60000;
    	public static final int LOCATION_PROVIDER_TIMEOUT = 3;
    	public static final String PREFERENCES_FILE = "dranoraPreferences";
    	
    	/**
    	 * Offsetting from RESULT_FIRST_USER keeps these custom result codes apart from the
    	 * platform's own result values.
    	 */
    	public static final int RESULT_PICTURE_ERROR = Activity.RESULT_FIRST_USER + 1;
    	public static final int RESULT_CONNECTION_ERROR = Activity.RESULT_FIRST_USER + 2;
    	
    	/**
    	 * Request codes stay distinct so an activity result can be matched to the request that
    	 * started it.
    	 */
    	public static final int LOGIN_CHOOSER = 0;
    	public static final int LOGIN = 1;
    	public static final int IMAGE_PICKER = 2;
    	public static final int IMAGE_CAMERA = 3;
    	public static final int IMAGE_GALLERY = 4;
    	public static final int ADD_COMMENT = 5;
    	public static final int ADD_RATING = 6;
    	public static final int SEARCH_FILTER = 7;
    	public static final int SUBMIT_IMAGE = 8;
    }
}
