package rank.matix.model.request;

/**
 * Body type of updateOffcallUploadedFileLinkDownloadtime. Nothing builds one yet, so it carries no
 * fields.
 */
public class UpdateOffcallUploadedFileLinkDownloadtimeRequest {
}
