/*
 * Declares an empty class with no fields, methods or supertype besides Object.
 */
package cat.calafell;

public class NewsActivity {
}
