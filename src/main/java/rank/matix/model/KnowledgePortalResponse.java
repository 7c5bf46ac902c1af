package rank.matix.model;

/**
 * Type of the knowledge-portal reply; the screens read its "msg" array as JSON, not through this
 * class, so it declares no fields.
 */
public class KnowledgePortalResponse {
}
