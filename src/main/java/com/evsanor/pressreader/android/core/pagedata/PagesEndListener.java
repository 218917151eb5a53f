/*
 * When the pages element closes, moves the parsed pages into the issue's sections. On a fresh
 * parse it writes the parsed links to the cache file as a JSON array. When reading the cache, it
 * rebuilds each entry as an Adget and attaches it to its page's media regions, wrapping video
 * entries in VideoMediaRegion.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class PagesEndListener implements EndElementListener {
	
	final PageInfo.PageParser pageParser;
	final Issue issue;
	final boolean readCache;
	final File cacheFile;

	PagesEndListener(Issue issue, PageInfo.PageParser pageParser, boolean readCache, File cacheFile) {
		this.pageParser = pageParser;
		this.issue = issue;
		this.readCache = readCache;
		this.cacheFile = cacheFile;
	}

	@Override
	public final void end() {
		this.issue.sections = this.pageParser.pages;
		List<Adget> adgets = this.pageParser.links;
		// The parser drops its reference, so the list is held only by the issue.
		this.pageParser.pages = null;
		
        if (!this.readCache) {
        	// With no links nothing is written, and the cache file keeps its earlier contents.
        	if (adgets == null || adgets.size() <= 0) return;
    		JSONArray array = new JSONArray();
    		for (Adget adget : adgets){
    			array.put(adget.toJson());
    		}
    		
    		FileUtils.writeString(array.toString(), this.cacheFile);
        } else {
            try {
                JsonParser parser = new JsonParser();
                
                JsonArray results = parser.parse(FileUtils.readStream(new FileInputStream(this.cacheFile)).toString()).getAsJsonArray();
                for (JsonElement element : results) {
                    // Each array element is read as a string that itself holds a JSON object, so
                    // it is parsed a second time.
                    JsonObject json = parser.parse(element.getAsString()).getAsJsonObject();
                    Adget adget = new Adget(json);
                    
                    // Page numbers are 1-based: page 1 maps to sections index 0.
                    PageInfo page = this.issue.sections.get(adget.getPageNumber() - 1);
                    if (page.mediaRegions == null) {
                    	page.mediaRegions = new ArrayList<Adget>();
                    }
                    
                    if (adget.isVideo()) {
                    	page.mediaRegions.add(new VideoMediaRegion(adget));
                    } else {
                        page.mediaRegions.add(adget);
                    }
               }
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
	}
}
