package rank.matix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the knowledge-portal tree: fileOrFolder is "Folder" or "File". A folder holds its
 * entries under the key "child".
 */
public class Child {

    @SerializedName("fileOrFolder")
    private String fileOrFolder;

    @SerializedName("caption")
    private String caption;

    @SerializedName("folderImageUrl")
    private String folderImageUrl;

    @SerializedName("fileUrl")
    private String fileUrl;

    @SerializedName("child")
    private List<Child> childFolderList;

    public String getFileOrFolder() {
        return fileOrFolder;
    }

    public String getCaption() {
        return caption;
    }

    public String getFolderImageUrl() {
        return folderImageUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public List<Child> getChildFolderList() {
        return childFolderList;
    }
}
