// Stand-in for the Umeng share SDK's UMWeb (web page share), written for this project from how the app calls it.
package com.umeng.socialize.media;

/** A web page to share: url plus title b(..), thumbnail a(UMImage) and description a(String). */
public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** Sets the thumbnail; the text share intent carries no image. */
    public void a(UMImage thumb) {
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
