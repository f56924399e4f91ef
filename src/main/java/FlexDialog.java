/*
 * Holds a parent frame, a dialog id, a default button name, image-type constants and a 20-column
 * text field.
 */
import java.awt.Frame;
import java.awt.TextField;

    class FlexDialog extends Frame 
	{
		LogicGateSimFrame frame = null;     // parent window
		int DialogID;
		String DefaultButton;

		static final int IMAGE_NONE = 0;
		static final int IMAGE_STOP = 1;
		static final int IMAGE_WARNING = 2;

	    TextField t = new TextField(20);
	}
