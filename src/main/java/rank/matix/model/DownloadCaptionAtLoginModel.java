/*
 * Serializable holder for a list of caption URLs, a list of caption titles and a list of
 * CustomFile nodes. All three lists start empty, so the getters return non-null lists unless a
 * setter was given null.
 */
package rank.matix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadCaptionAtLoginModel implements Serializable {

    public ArrayList<String> getCaptionUrl() {
        return captionUrl;
    }

    /**
     * Stores the passed list reference without copying it, so later changes to that list show
     * through here; the other two setters do the same.
     */
    public void setCaptionUrl(ArrayList<String> captionUrl) {
        this.captionUrl = captionUrl;
    }

    public ArrayList<String> getCationTitle() {
        return cationTitle;
    }

    public void setCationTitle(ArrayList<String> cationTitle) {
        this.cationTitle = cationTitle;
    }

    public void setFileFolders(ArrayList<CustomFile> fileFolders) {
        this.fileFolders = fileFolders;
    }


    private ArrayList<String> captionUrl = new ArrayList<String>();
    private ArrayList<String> cationTitle = new ArrayList<String>();


    /**
     * @return the fileFolders
     */
    public ArrayList<CustomFile> getFileFolders() {
        return fileFolders;
    }

    private ArrayList<CustomFile> fileFolders = new ArrayList<CustomFile>();
}
