package com.zenvalin.magazine.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pages of one extracted issue, as listed in its book.json. toJSON writes the same keys back,
 * plus the magazine name, so new Book(book.toJSON()) gives an equal book.
 */
public class Book {

    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENTS = "contents";
    private static final String KEY_START_AT_PAGE = "start_at_page";
    private static final String KEY_DUAL_PAGE = "dual_page";
    private static final String KEY_PAGES = "pages";
    // Not in book.json: ParseBookJsonJob adds the issue name (the folder the book was read from).
    private static final String KEY_MAGAZINE_NAME = "magazine_name";

    private String id;
    private String title;
    private String magazineName;
    private List<String> contents;
    private int startAtPage;
    private boolean dualPage;
    private JSONArray pageDetails;

    /**
     * An empty book: no contents, no page details.
     */
    public Book() {
        this.contents = new ArrayList<>();
        this.startAtPage = 1;
        this.dualPage = false;
        this.pageDetails = new JSONArray();
    }

    /**
     * Reads a book.json object or the output of toJSON. id, title and contents are required;
     * start_at_page defaults to 1, dual_page to false and pages to an empty array.
     */
    public Book(JSONObject json) throws JSONException {
        this.id = json.getString(KEY_ID);
        this.title = json.getString(KEY_TITLE);
        this.magazineName = json.isNull(KEY_MAGAZINE_NAME) ? null : json.getString(KEY_MAGAZINE_NAME);

        JSONArray contentsArray = json.getJSONArray(KEY_CONTENTS);
        this.contents = new ArrayList<>();
        for (int i = 0; i < contentsArray.length(); i++) {
            this.contents.add(contentsArray.getString(i));
        }

        this.startAtPage = json.optInt(KEY_START_AT_PAGE, 1);
        this.dualPage = json.optBoolean(KEY_DUAL_PAGE, false);

        JSONArray pagesArray = json.optJSONArray(KEY_PAGES);
        this.pageDetails = pagesArray != null ? pagesArray : new JSONArray();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_ID, id);
        json.put(KEY_TITLE, title);
        json.put(KEY_MAGAZINE_NAME, magazineName);
        json.put(KEY_CONTENTS, new JSONArray(contents));
        json.put(KEY_START_AT_PAGE, startAtPage);
        json.put(KEY_DUAL_PAGE, dualPage);
        json.put(KEY_PAGES, pageDetails);
        return json;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The issue name, which is also the name of the folder holding the pages.
     */
    public String getMagazineName() {
        return magazineName;
    }

    /**
     * Page file names relative to the issue folder, in reading order.
     */
    public List<String> getContents() {
        return contents;
    }

    /**
     * 1 normally; -1 reverses the page numbering.
     */
    public int getStartAtPage() {
        return startAtPage;
    }

    public boolean isDualPage() {
        return dualPage;
    }

    /**
     * One object per page, in the order of getContents, e.g. {"pageTitle": "Cover"}.
     */
    public JSONArray getPages() {
        return pageDetails;
    }
}
