// Stand-in for label.jar, the program that prints a drug-label sticker on the label printer:
// writes one line for the label it was asked to print.
// Arguments: ID PRESCRIPTION PRINT_X DRUGLABEL ORDERNUMBER DRUGCODE
package label;

import java.util.Arrays;

public class Label {

    public static void main(String[] args) {
        System.out.println("label " + Arrays.toString(args));
    }
}
