/*
 * Declares a Serializable model type with no fields or methods.
 */
package rank.matix.model;

import java.io.Serializable;

public class QuestionWithOptionModel implements Serializable {
}
