/*
 * Declares an empty class with no fields or methods.
 */
package quest.ui;

public class Placeholder {
}
