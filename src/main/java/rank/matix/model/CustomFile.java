/*
 * Builds a tree of file and folder nodes, each holding its id, name, parent id and URL. A node
 * gains children only through addFile. Nothing here links nodes by parentFolderId, so the caller
 * must attach each child to its parent.
 */
package rank.matix.model;

import java.util.ArrayList;
import java.util.List;

public class CustomFile {
    private String id;
    private String name;
    private boolean isFolder = false;
    private String parentFolderId;
    private String url;
    private List<CustomFile> fileNames;

    /**
     * fileOrFolder must not be null, or equalsIgnoreCase throws. Only "Folder" in any letter case,
     * e.g. "FOLDER", marks a folder; any other text, such as "File", marks a file.
     */
    public CustomFile(String id, String name, String fileOrFolder, String parentFolderId, String url) {
        this.id = id;
        this.name = name;
        if (fileOrFolder.equalsIgnoreCase("Folder")) {
            this.isFolder = true;
        } else {
            this.isFolder = false;
        }
        this.parentFolderId = parentFolderId;
        this.url = url;
    }

    /**
     * Creates the child list on first use, then appends without checking isFolder or duplicates.
     */
    public void addFile(CustomFile childFile) {
        if (fileNames == null) {
            fileNames = new ArrayList<CustomFile>();
        }
        fileNames.add(childFile);
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getParentFolderId() {
        return parentFolderId;
    }
    public String getUrl() {
        return url;
    }
    public boolean isFolder() {
        return isFolder;
    }
    /**
     * Returns null until addFile has run once; after that it returns the live list itself.
     */
    public List<CustomFile> getFileNames(){
        return fileNames;
    }
}
