/*
 * Callback interface told which index of an Accordion was selected.
 */
package agentto;

import agentto.technology.mvc.view.accordion.Accordion;

public interface AccordionItemListener {
	 void onAccordionItemSelected(Accordion accordian, int index);
}
