/*
 * Callback through which one KnowledgePortalResponse object reaches the implementer.
 */
package rank.matix.interfaces;

import rank.matix.model.KnowledgePortalResponse;

public interface DownloadCaptionAtLoginInterface {
    public void captionAtLogin(KnowledgePortalResponse response);
}
