/*
 * Holds one static message text that any code can reassign.
 */
package unnamed;

public class AppStrings {

    public static String fileNotFoundMessage = "File not found";
}
