/*
 * MultiAutoCompleteTextView tokenizer that treats a single space as the only separator.
 */
package agentto;

import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
	 
	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;
	  
		// Walks back to just after the previous space; e.g. in "red car" with cursor 7 it returns
		// 4.
		while (i > 0 && text.charAt(i - 1) != ' ')
			i--;

		return i;
	}
	 
	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		int len = text.length();
	  
		while (i < len) {
			
			if (text.charAt(i) == ' ')
				return i;
	      	else
	      		i++;
		}
	  
		return len;
		}
	 
	@Override
	public CharSequence terminateToken(CharSequence text) {
		String explanation = text.toString();
	  
		// Drops one trailing space if present; other text comes back unchanged.
		if(explanation.endsWith(" "))
			return explanation.subSequence(0, explanation.length() -1);
		else
			return explanation;
	}
}
