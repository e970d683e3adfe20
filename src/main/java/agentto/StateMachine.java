/*
 * A single state machine driven by an XML definition of nested state elements with transition
 * children. The current position is a path of state ids from a top-level mode down to a leaf, kept
 * in StateStore. handleEvent reads that path, lets processEvent find the first level that has a
 * transition for the event, and saves the new path. It then broadcasts a state-changed intent,
 * plus a mode-changed intent and a device status report when the top-level mode changed.
 * changeMode jumps straight to a top-level mode. The cached currentNode and the reused XPath are
 * shared by all methods, with no locking.
 */
package agentto;

import agentto.application.shell.central.sensors.host.learning.LearningControl;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceState;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceStatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class StateMachine {

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SILENT = "silent";
    /**
     * The key string is "antiCoation", so senders must use exactly this value rather than the
     * constant's name.
     */
    public static final String EXTRA_ANTI_COACTION = "antiCoation";
    public static final String EXTRA_HAS_CHANGED = "hasChanged";
    /**
     * Also used as the SharedPreferences key holding the test flag.
     */
    public static final String EXTRA_IS_TEST = "isTest";
    public static final String EXTRA_OCCURRENCE_ID = "occurrenceId";
    public static final String EXTRA_CATEGORY_ID = "categoryId";


    private static StateMachine instance;
    private final String tag = "StateMachine";

    private StateStore stateStore = null;
    /**
     * The top-level state element loaded last. It is reused while the top-level id stays the same,
     * which avoids reparsing the definition on every event.
     */
    private Node currentNode = null;
    private XPath xpath;

    private StateMachine() {
        xpath = XPathFactory.newInstance().newXPath();
    }

    public static synchronized StateMachine getInstance() {
        if (instance == null) {
            instance = new StateMachine();
        }
        return instance;
    }

    /**
     * Cloning is refused so that no second machine with its own currentNode can exist.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }


    public void handleEvent(Context context, Intent eventIntent) {
        if (stateStore == null) {
            // The store is fetched lazily, on the first event or mode change.
            stateStore = StateStore.getInstance();
        }
        String event = "";
        try {
            event = eventIntent.getStringExtra(EXTRA_EVENT);
            String antiCoation = eventIntent.getStringExtra(EXTRA_ANTI_COACTION);
            String occurrenceCategoryId = eventIntent.getStringExtra(EXTRA_CATEGORY_ID);
            if(occurrenceCategoryId == null)
            	occurrenceCategoryId = "";
            // Captured before processing so the top-level mode can be compared afterwards.
            String oldActiveState = stateStore.getState(context);
            Logger.info("NEWSCHEDULER", "StateMachine received event: " + event);
            boolean hasChanged = processEvent(context, event);
            Intent stateChangedIntent = new Intent("agentto.intent.action.STATEMACHINE_STATE_CHANGED");
            stateChangedIntent.putExtra(EXTRA_STATE, stateStore.getStates(context));
            stateChangedIntent.putExtra(EXTRA_HAS_CHANGED, hasChanged);
            // Sent for every event, changed or not, with hasChanged telling receivers which case
            // it was. Only receivers holding the app permission get it.
            context.sendBroadcast(stateChangedIntent, "agentto.application.permission");
            String activeState = stateStore.getState(context);
            // If the active state hasn't change, we should not inform that the mode has changed.
            if (!oldActiveState.equals(activeState)) {
                Intent modeChangedIntent = new Intent("agentto.intent.action.STATEMACHINE_MODE_CHANGED");
                // A failed anti-coaction still changes the mode, but it is announced silently.
                if (event.equals("AntiCoactionFail")) {
                    modeChangedIntent.putExtra(EXTRA_SILENT, true);
                } else {
                    modeChangedIntent.putExtra(EXTRA_SILENT, false);
                }
                modeChangedIntent.putExtra(EXTRA_MODE, activeState);
                context.sendBroadcast(modeChangedIntent, "agentto.application.permission");
                if (!event.equals("AntiCoactionFail")) {
                    // Leaving panic mode for normal mode by sliding down without an anti-coaction
                    // value is not reported.
                    if (event.equals("SlideDown") && (oldActiveState.equals("Panic Mode") && activeState.equals("Normal Mode") && antiCoation == null)) {
                        return;
                    } else {
                        // A missing occurrence id reads as -1, which reportState treats as no
                        // occurrence.
                        reportState(context, activeState, antiCoation, eventIntent.getLongExtra(EXTRA_OCCURRENCE_ID, -1), occurrenceCategoryId);
                        // A non-empty anti-coaction value in test mode marks the panic test as
                        // active. It then removes the test preference, so the following reports
                        // are no longer flagged as tests.
                        if (antiCoation != null && !antiCoation.equals("") && isTestMode(context)) {
                            Agentto.setPanicTestActive(true);
                            clearTestPref(context);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the broadcasts and report that come after the failing
            // step are skipped.
            Logger.error("StateMachineController", "An error occured processing the event " + event + ".", e);
        }
    }

    /**
     * Maps the mode name to DeviceStateType: "Alert Mode" gives Alert, and a name outside the four
     * listed leaves the state null. It then sends a DeviceState together with the current
     * DeviceStatus. The buffer's last or default Position, tagged with this device's id, is sent
     * too when one exists.
     */
    public static void reportState(Context context, String activeState, String initMode, long occurrenceId, String occurrenceCategoryId) {
        StatusReportSender reportSender = new StatusReportSender();
        DeviceStateType state = null;
        if (activeState.equals("Normal Mode")) {
            state = DeviceStateType.Normal;
        } else if (activeState.equals("Alert Mode")) {
            state = DeviceStateType.Alert;
        } else if (activeState.equals("Panic Mode")) {
            state = DeviceStateType.Panic;
        } else if (activeState.equals("Private Mode")) {
            state = DeviceStateType.Private;
        }

        String isTest = getTestValue(context);
        // Only a positive occurrence id selects the constructor that carries it; -1 or 0 uses the
        // one without it.
        DeviceState deviceState = occurrenceId > 0 ? new DeviceState(context, state, initMode, isTest, occurrenceId, occurrenceCategoryId) : new DeviceState(context, state, initMode, isTest, occurrenceCategoryId);

        PositionBuffer positionBuffer = PositionBuffer.loadFromFile();
        Position position = (Position) positionBuffer.getLastOrDefault(context);
        if (position != null) {
            position.DomainId = StatusMessage.getDeviceId(context);
        }
        reportSender.reportDeviceState(context, deviceState, position != null ? new StatusMessage[]{new DeviceStatus(context), position} : new StatusMessage[]{new DeviceStatus(context)});
    }

    private void loadStateNode(Context context, String currentStateId) throws Exception {
        try {
            // if the target is different from the current or the current state is "Initial" it's necessary to reload the state node.
            if (currentStateId.equals("Initial") || currentNode == null || !currentNode.getAttributes().getNamedItem("id").getNodeValue().equals(currentStateId)) {
                StateDefinitionStore stateDefinitionStore = new StateDefinitionStore();
                Document document = stateDefinitionStore.loadDocument(context);
                // Only direct children of the statemachine root are searched, so this resolves
                // top-level states only. For "Alert Mode" the expression is
                // /statemachine/state[@id='Alert Mode'].
                String expression = "/statemachine/state[@id=";
                if (currentStateId == null || currentStateId == "Initial") {
                    // Selects the top-level state whose id equals the root's initial attribute.
                    expression += "/statemachine/@initial";
                } else {
                    expression += "'" + currentStateId + "'";
                }
                expression += "]";
                // If nothing matches, the result is null, and later lookups from currentNode fail.
                currentNode = (Node) xpath.evaluate(expression, document, XPathConstants.NODE);
            }
        } catch (XPathExpressionException e) {
            // XPath errors are wrapped with a message; any other exception passes through
            // unchanged.
            throw new Exception("Error on parsing statemachine definitions.", e);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Walks the saved path from the top-level state down. The first level whose state element has
     * a transition for the event decides the result, so outer states take priority. Levels above
     * it keep their ids, and levels below it are replaced by the target and the target's initial
     * descendants. It records the event, saves the path only when it changed, and returns whether
     * it changed.
     */
    private boolean processEvent(Context context, String eventId) throws Exception {
        List<String> oldStates = Arrays.asList(stateStore.getStates(context));
        String currentStateId = oldStates.get(0);
        // if the current statemachine state is "Initial", then it's necessary to get the state
        // corresponding with this state definitions loaded in the app and fill the states array
        // iterating through the sub states. In next events, we can keep the states array
        // up to date, adding/removing states to the list as a path through the statemachine. This
        // way, the array will be used to find and switch current states, simplifying the process.
        loadStateNode(context, currentStateId);
        if (currentStateId.equals("Initial")) {
            oldStates = initialPath();
        }
        // Evaluated against each state element in the path. The STRING result is empty when that
        // state has no transition for the event.
        String eventExpression = "transition[@event='" + eventId + "']/@target";
        List<String> newStates = new ArrayList<String>();
        Node pathStateNode = currentNode;
        String targetId;
        for (int i = 0, count = oldStates.size(); i < count; i++) {
            currentStateId = oldStates.get(i);
            if (i != 0) {
                // Each id below the top must be a direct child state of the previous level's
                // element; this is why the saved path must run parent to child.
                pathStateNode = findState(pathStateNode, currentStateId);
            }
            targetId = (String) xpath.evaluate(eventExpression, pathStateNode, XPathConstants.STRING);
            if (targetId == null || targetId == "") {
                newStates.add(currentStateId);
                continue;
            } else {
                newStates.add(targetId);
                // Example: with the path [Normal Mode, Idle], a transition on Normal Mode to Panic
                // Mode gives [Panic Mode] followed by Panic Mode's initial chain. A transition on
                // Idle to Moving gives [Normal Mode, Moving] followed by Moving's initial chain.
                if (i == 0) {
                    // if should fire at the first node and this node is a leaf, this node is already the initial path state  node
                    loadStateNode(context, targetId);
                    newStates = resolveInitialPath(currentNode, newStates);
                } else {
                    // if it should fire at other index, but the target state is a sibling of the leaf, we need to search in the above state
                    newStates = resolveInitialPath(findSiblingState(pathStateNode, targetId), newStates);
                }
                // Only the first matching level fires; deeper levels are not examined.
                break;
            }
        }
        // Recorded for every event, even when the path does not change.
        LearningControl.getInstance().recordEvent("SME", eventId, oldStates.toArray(new String[0]), newStates.toArray(new String[0]));
        if (!oldStates.equals(newStates)) {
            stateStore.saveStates(context, newStates);
        }
        return !oldStates.equals(newStates);
    }

    /**
     * Looks only at direct child state elements of the given node.
     */
    private Node findState(Node currentNode, String stateId) throws XPathExpressionException {
        String expression = "state[@id='" + stateId + "']";
        return (Node) xpath.evaluate(expression, currentNode, XPathConstants.NODE);
    }

    /**
     * Looks among the states that share the given node's parent, so a leaf can move to a state
     * beside it.
     */
    private Node findSiblingState(Node currentNode, String stateId) throws XPathExpressionException {
        String expression = "../state[@id='" + stateId + "']";
        return (Node) xpath.evaluate(expression, currentNode, XPathConstants.NODE);
    }

    /**
     * Builds the full initial path of the cached top-level state: its own id followed by its chain
     * of initial children.
     */
    private List<String> initialPath() throws XPathExpressionException {
        List<String> states = new ArrayList<String>();
        states.add(currentNode.getAttributes().getNamedItem("id").getNodeValue());
        return resolveInitialPath(currentNode, states);
    }

    /**
     * Repeatedly steps into the child state whose id equals the current node's initial attribute,
     * appending each id, and stops at the first node without one. It appends to the passed list
     * and returns that same list. Example: Normal Mode with initial "Idle", where Idle has no
     * initial child, turns [Normal Mode] into [Normal Mode, Idle].
     */
    private List<String> resolveInitialPath(Node pathStateNode, List<String> states) throws XPathExpressionException {
        Node node = pathStateNode;
        for (; ; ) {
            node = (Node) xpath.evaluate("state[@id=../@initial]", node, XPathConstants.NODE);
            if (node != null) {
                states.add(node.getAttributes().getNamedItem("id").getNodeValue());
            }
            if (node == null) {
                break;
            }
        }
        return states;
    }

    /**
     * Switches directly to a top-level mode and its initial descendants, without any transition.
     * It does nothing when that mode is already active. It always broadcasts hasChanged true and
     * records an SMMC learning event, and it reports only when isReport is set.
     */
    public void changeMode(Context context, String mode, boolean isSilents, boolean isReport) {
        if (stateStore == null) {
            stateStore = StateStore.getInstance();
        }
        String oldActiveState = stateStore.getState(context);
        if (!oldActiveState.equals(mode)) {
            try {
                loadStateNode(context, mode);
                List<String> states = new ArrayList<String>();
                states.add(mode);
                states = resolveInitialPath(currentNode, states);
                stateStore.saveStates(context, states);
                Intent stateChangedIntent = new Intent("agentto.intent.action.STATEMACHINE_STATE_CHANGED");
                stateChangedIntent.putExtra(EXTRA_STATE, stateStore.getStates(context));
                stateChangedIntent.putExtra(EXTRA_HAS_CHANGED, true);
                context.sendBroadcast(stateChangedIntent, "agentto.application.permission");
                Intent modeChangedIntent = new Intent("agentto.intent.action.STATEMACHINE_MODE_CHANGED");
                // The silent extra is added only when true, so receivers of a non-silent change
                // find the extra absent.
                if (isSilents) {
                    modeChangedIntent.putExtra(EXTRA_SILENT, true);
                }
                modeChangedIntent.putExtra(EXTRA_MODE, mode);
                context.sendBroadcast(modeChangedIntent, "agentto.application.permission");
                LearningControl.getInstance().recordEvent("SMMC", mode, oldActiveState, states.toArray(new String[0]));
                if (isReport) {
                    // A forced mode change reports with no anti-coaction value and no occurrence
                    // id.
                    reportState(context, mode, null, -1, "");
                }
            } catch (Exception e) {
                Logger.error(tag, "An error occured changing sensing state.", e);
            }
        }
    }

    /**
     * Normalizes the stored flag: "0" stays "0", and any other value, such as "2", becomes "1".
     */
    private static String getTestValue(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String test = sp.getString(StateMachine.EXTRA_IS_TEST, "0");
        return test.equals("0") ? test : "1";
    }

    public static boolean isTestMode(Context context) {
        return !getTestValue(context).equals("0");
    }

    public static String getTestPref(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns the stored value unchanged, or "0" when none is stored.
        return sp.getString(StateMachine.EXTRA_IS_TEST, "0");
    }

    public static void setTestPref(Context context, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(StateMachine.EXTRA_IS_TEST, value);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static void clearTestPref(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        // Removing the key brings back the default "0", which turns test mode off.
        editor.remove(StateMachine.EXTRA_IS_TEST);
        editor.commit();
    }

}
