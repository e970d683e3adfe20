package agentto.technology.mvc.view.breadCrumb;

import agentto.AnimationResources;
import agentto.BreadcrumbClickListener;
import agentto.DatabaseHelper;
import agentto.DetailDataSource;
import agentto.DrawableIds;
import agentto.Logger;
import agentto.PositionListener;
import agentto.Refreshable;
import agentto.StringIds;
import agentto.ViewSelectListener;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *When a node is selected, the new branch path is stored in the variable @path. The @level 
 *variable holds the number of parent nodes(the number of cells displayed) and it is consequently 
 *used to determine what the default path should be.
 *While selecting, the chosen keys are stored in @valueList and the chosen names in @trailNames.
 *Once the selection is finished they are copied to @values and @allValues.
 *For example:/Type/Detail[@value='no recovery plan']
 *The options of the current level are kept in @valuePairs as key and name pairs.
 */
public class Breadcrumb extends LinearLayout implements DetailDataSource, Refreshable, View.OnClickListener {

	private PositionListener dataChangedListener;
	private ViewSelectListener finishListener;
	private XPath xpath = XPathFactory.newInstance().newXPath();
	private String databaseName, tableName, keyColumn, valueColumn;
	/**
	 * Number of selected levels, and so the number of cells shown. A value of 0 means the root
	 * rows of the table are listed.
	 */
	private int level = 0;
	/**
	 * busy is set by onClick and cleared by refresh(), or by onClick when there is nothing to show. dataReady turns true in setInputData,
	 * and clicks are ignored until then.
	 */
	private boolean needsLayout = false, dataReady = false, busy = false;
	private int horizontalPadding, verticalPadding;
	private List values, allValues,valueList,trailNames;
	/**
	 * Holds the options of the current level as (key, name). At level 0 the key is the row's key
	 * column. Deeper down it is the child's position as a string ("0", "1", ...).
	 */
	private ArrayList<Pair<String, String>> valuePairs = new ArrayList<Pair<String, String>>();
	private OnClickListener cellClickListener = new BreadcrumbClickListener(this);
	private LinearLayout trailContainer;
	private TextView hintText;
	private LinearLayout hintLayout;
	private ImageView spinner;
	private ImageView addIcon;
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext() is already set
	 * here.
	 */
	private String emptyText = getContext().getResources().getString(StringIds.technology_mvc_view_not_informed_yet);
	private Document document;
	private InputSource inputSource;
	/**
	 * path is the XPath of the node being browsed. typeRoot is the path of the last finished
	 * selection, and pathUpTo cuts from it.
	 */
	private String path,typeRoot;

	/**CONSTRUCTORS**/
	public Breadcrumb(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
		this.setHorizontalFadingEdgeEnabled(true);
		this.setFadingEdgeLength(60);
		float dip = context.getResources().getDisplayMetrics().density;
		// Padding in pixels from dp: at density 1.5 this gives 10 vertical and 18 horizontal.
		verticalPadding = (int) (7f * dip);
		horizontalPadding = (int) (12f * dip);
		
		// initialize the base type node
		typeRoot = "/Type";
		
		setHorizontalScrollBarEnabled(false);
		values = new ArrayList<String>();
		allValues = new ArrayList<String>();
		valueList = new ArrayList<String>();
		trailNames = new ArrayList<String>();
		setBackgroundResource(DrawableIds.breadcrumb_bg);
		databaseName = "";
		tableName = "";
		keyColumn = "";
		valueColumn = "";

		
		trailContainer = new LinearLayout(context);
		trailContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		trailContainer.setOrientation(VERTICAL); // display cells top to bottom
		this.addView(trailContainer); // add the cells container to the layout

		addIcon = new ImageView(context);
		addIcon.setImageResource(DrawableIds.breadcrumb_add);
		LinearLayout.LayoutParams plusIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		plusIconParams.setMargins(5, 5, 5, 5);
		addIcon.setLayoutParams(plusIconParams);
		
		hintText = new TextView(context);
		hintText.setTextColor(Color.rgb(120, 120, 120));
		hintText.setTypeface(null, Typeface.ITALIC);
		hintText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		hintLayout = new LinearLayout(context);
		hintLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		hintLayout.setOrientation(HORIZONTAL);
		hintLayout.setGravity(Gravity.CENTER_VERTICAL);
		hintLayout.addView(addIcon);
		hintLayout.addView(hintText);
		
		
		spinner = new ImageView(getContext());
		spinner.setImageResource(DrawableIds.spinner_black_20);
		spinner.startAnimation(AnimationUtils.loadAnimation(getContext(),AnimationResources.rotate_infinte));
		// The spinner is the only child until setInputData swaps it for the hint.
		trailContainer.addView(spinner);
	}
	
	/**
	 * Returns the trailcontainer (view wrapper for each cell)
	 */
	public static LinearLayout getTrailContainer(Breadcrumb breadcrumb) {
		return breadcrumb.trailContainer;
	}//getTrailContainer

	/**
	 * modify the path
	 */
	public static void setPath(Breadcrumb breadcrumb, String path) {
		breadcrumb.path = path;
	}//setPath

	/**
	 * Initialize the values for each level of values (cells)
	 */
	public static void setValues(Breadcrumb breadcrumb, List valueList) {
		breadcrumb.valueList = valueList;
	}//setValues

	/**
	 * initialize the value names for each node (cell)
	 */
	public static void setTrailNames(Breadcrumb breadcrumb, List trailNames) {
		breadcrumb.trailNames = trailNames;
	}//setTrailNames
	
	/**
	 * get the value names
	 */
	public static List getTrailNames(Breadcrumb breadcrumb){
		return breadcrumb.trailNames;
	}//getTrailNames
	
	/**
	 * Sets the new depth of the breadcrumb
	 */
	public static void setLevel(Breadcrumb breadcrumb, int level) {
		breadcrumb.level = level;
	}//setLevel

	/**
	 * check is data has been received
	 */
	public static boolean isDataReady(Breadcrumb breadcrumb) {
		return breadcrumb.dataReady;
	}//isDataReady
	
	/**
	 * Set the busy or free flag for a breadcrumb
	 */
	public static void setBusy(Breadcrumb breadcrumb, boolean busy) {
		breadcrumb.busy = busy;
	}//setBusy

	/**
	 * Check if the breadcrumb is in a busy state
	 */
	public static boolean isBusy(Breadcrumb breadcrumb){
		return breadcrumb.busy;
	}//isBusy 

	/**
	 * Based on the level number, display the available options in the level chosen.
	 * @param targetLevel
	 */
	public void showLevel(int targetLevel){
		// The path stops one level above the target, so loadValues lists the options of that
		// level. targetLevel must lie between 0 and the number of committed entries, or subList
		// throws.
		path = pathUpTo(targetLevel-1); 
		// These are copies of the first entries of allValues and values, so adds and removes
		// through them leave those lists alone until refreshViews stores copies.
		trailNames= copyList(trailNamesUpTo(targetLevel));
		valueList = copyList(valuesUpTo(targetLevel));
		// Here level equals targetLevel.
		level = trailNames.size();
		loadValues();
		launchDetail();
	}

	/**
	 * Returns a copy of the parent values up to a certain level
	 */
	public static List getValuesUpTo(Breadcrumb breadcrumb, int level){
		return breadcrumb.copyList(breadcrumb.valuesUpTo(level));
	}
	private List valuesUpTo(int level){
		return values.subList(0, level);
	}
	

	/**
	 * Returns a copy of the parent values names up to a certain level
	 */
	public static List trailNamesUpTo(Breadcrumb breadcrumb, int level){
		return breadcrumb.copyList(breadcrumb.trailNamesUpTo(level));
	}
	private List trailNamesUpTo(int level){
		return allValues.subList(0, level);
	}
	

	/**
	 * Returns the path of the stored root cut after the given level
	 */
	public static String getPathUpTo(Breadcrumb breadcrumb, int level){
		return breadcrumb.pathUpTo(level);
	}
	private String pathUpTo(int level){
		StringBuffer pathBuffer = new StringBuffer();
		int l = 0;
		char c = typeRoot.charAt(l);
		pathBuffer.append(c);
		// Starts at -1 so the first inner slash counts as 0. A level below 0 stops on the first
		// character and falls back to "/Type" below.
		int matches = -1;
		int len = typeRoot.length();
		// A slash inside a quoted name is not a level separator.
		char quote = 0;
		while(true){
			++l;
			if(l>=len) break;
			c = typeRoot.charAt(l);
			if (quote != 0) { if (c == quote) quote = 0; }
			else if (c == '\'' || c == '"') quote = c;
			else if(c=='/') matches++;
			if(matches>=level) break;
			pathBuffer.append(c);
		}
		// Anything shorter than "/Type" means no node was kept.
		if(pathBuffer.length()<5)
			return "/Type";
		return pathBuffer.toString();
	}
	
	/**
	 * Stores where the data is held and replaces the spinner with the hint
	 * @param databaseName
	 * @param tableName
	 * @param keyColumn
	 * @param valueColumn
	 * @param trailMode
	 */
	public void setInputData(String databaseName, String tableName, String keyColumn,String valueColumn, boolean trailMode) {
		this.databaseName = databaseName;
		this.tableName = tableName;
		this.keyColumn = keyColumn;
		this.valueColumn = valueColumn;
		spinner.clearAnimation();
		trailContainer.removeView(spinner);

		trailContainer.addView(hintLayout);
		trailContainer.invalidate();
		trailContainer.requestLayout();
		// Only from here on will onClick react.
		dataReady = true;
	}//setInputData

	/**
	 * Loads and parses the xml of the selected node, extends the path and stores the selected value
	 * @param position
	 */
	public void setTempNode(int position) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		// position indexes the options of the level being left, so this must run before loadValues
		// replaces valuePairs.
		String cell = (String) valuePairs.get(position).second;
		
		try {
			database = DatabaseHelper.openDatabase(getContext(), databaseName, Context.MODE_PRIVATE, null);
			// At level 1 the chosen item is a root row, so its own key is used. Deeper down, the
			// tree still lives in the XML of the root row chosen first, which is stored at
			// valueList index 0.
			String nodeKey = level == 1 ? (String) valuePairs.get(position).first : (String) valueList.get(0);
			String _where = keyColumn + "=?";
			cursor = database.query(tableName, new String[] { valueColumn }, _where, new String[] { nodeKey }, null, null, null);
			cursor.moveToFirst();
			String xml = cursor.getString(cursor.getColumnIndex(valueColumn));
			// This replaces document. If anything in this block throws, the exception is swallowed
			// and the path and lists below are still extended.
			parseDocument(xml);
		} catch (Exception ex) {
		
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		// At level 1 the new node is the row's /Type itself, so the path stays "/Type". Deeper
		// levels append the chosen child, e.g. "/Type/Detail[@value='b']".
		if (level > 1){
			this.path = this.path + "/Detail[@value=" + xpathLiteral(cell) + "]";
		}
		valueList.add((String) valuePairs.get(position).first);
		trailNames.add((String) valuePairs.get(position).second);
	}//setTempNode

	/**
	 * Quotes the given text as an XPath string literal
	 */
	private static String xpathLiteral(String text) {
		if (text.indexOf('\'') < 0)
			return "'" + text + "'";
		if (text.indexOf('"') < 0)
			return "\"" + text + "\"";
		return "concat('" + text.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * Returns the values contained in the value array list
	 */
	public String[] getValues() {
		// Returns the keys of the last finished selection, not the one in progress.
		return (String[]) values.toArray(new String[values.size()]);
	}//getValues

	
	/**OVERRIDES**/

	/**
	 * LISTENERS: the on the breadcrumb 'on click' event. Prepares the required values and works as 
	 * an exit path from the method or redirects the flow to a valid action(launchDetail)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The view is its own click listener only while level is 0 (see refreshViews), so
		// loadValues below lists the root rows. Once the detail screen opens, busy stays set until
		// refresh() is called.
		if (!DetailActivity.active && !this.busy && this.dataReady) {
			this.busy = true;
			path = pathUpTo(0);
			loadValues();
			if (valuePairs.size() > 0) {
				//This class implements DetailDataSource and is operated by the DetailActivity
				launchDetail();
			} else {
				this.busy = false;
			}
		}
	}//onClick

	/**
	 * Launches the detail screen for the given breadcrumb
	 */
	public static void launchDetailFrom(Breadcrumb obj) {
		obj.launchDetail();
	}

	/**
	 * Registers this breadcrumb as data source and callback of the Detail Activity and
	 * starts it from the context displayed
	 */
	private void launchDetail() {
		DetailActivity.setPageSource(this);
		DetailActivity.setPauseCallback(this);
		final Intent intent = new Intent(getContext(), DetailActivity.class);
		// The extras carry the current options in getTrailEncoded form and the names chosen so
		// far.
		intent.putExtra("mvc.breadcrumb.extra_initial_page", this.getTrailEncoded());
		intent.putExtra("mvc.breadcrumb.extra_initial_trail", (String[]) this.trailNames.toArray(new String[trailNames.size()]));
		getContext().startActivity(intent);
	}//launchDetail

	/**
	 * Called when the tree choice has been totally made by the user
	 */
	private void notifyFinished() {
		if (finishListener != null){
			finishListener.onViewSelected(this);
		}
	}//notifyFinished
	
	/**
	 * method exposed to external classes to set the listener for a certain view
	 * @param finishListener
	 */
	public void setOnFinishSelectingListener(ViewSelectListener finishListener) {
		this.finishListener = finishListener;
	}//setOnFinishSelectingListener

	/**
	 * OVERRIDE - Descends into the item at the given position. Returns the encoded items of the
	 * new level, or null when there are none and the selection is finished.
	 * @see agentto.DetailDataSource#getSubItems(int)
	 */
	@Override
	public String[] getSubItems(int position) {
		// level is raised first because setTempNode and loadValues read the new depth.
		level++;
		setTempNode(position);
		loadValues();
		// Children were found, so the detail screen shows the next level.
		if (valuePairs.size() > 0){
			return getTrailEncoded();
		}
		// No children means the chosen node is final. The selection is committed to the cells and
		// the finish listener is told. Returning null tells the caller there is nothing more to
		// show.
		if (valuePairs.size() == 0) {
			this.refreshViews();
			this.notifyFinished();
		}
		return null;
	}//getSubItems

	/* (non-Javadoc)
	 * @see agentto.Refreshable#reload()
	 */
	@Override
	public void reload() {
		this.refreshViews();
		this.notifyFinished();
	}//reload

	/**
	 * Encodes each option of the current level as its name followed by "1" for a leaf or "0" otherwise
	 */
	protected String[] getTrailEncoded() {
		// Two slots per option, name then leaf flag. Options a (no children) and b (with children)
		// give ["a", "1", "b", "0"].
		String[] elements = new String[valuePairs.size() * 2];
		for (int i = 0; i < elements.length; i = i + 2) {
			Pair<String, String> pair = valuePairs.get(i / 2);
			elements[i] = (String) pair.second;
			// At level 0, document holds whichever root row was parsed last, so root options are
			// always marked "0".
			if (level > 0 && isLeaf(pair)) {
				elements[i + 1] = "1";
			} else {
				elements[i + 1] = "0";
			}
		}//for

		return elements;
	}//getTrailEncoded

	/**
	 * Shows up to three of the given values as read-only cells, or the empty text when there are none
	 * @param array
	 */
	public void setReadOnlyValues(String[] array) {
		// The spinner is added back only as the last child, so addCell can insert before it. It is
		// removed again at the end.
		spinner.setVisibility(INVISIBLE);
		spinner.clearAnimation();
		trailContainer.removeAllViews();
		trailContainer.addView(spinner);
		int itemCount = array.length;
		if (itemCount > 0) {
			// At most three cells are shown; the rest of array is not displayed.
			if (array.length > 3)
				itemCount = 3;
			// In read-only mode the view no longer opens the detail screen.
			this.setOnClickListener(null);
			for (int i = 0; i < itemCount; ++i) {
				addCell(array[i], i, true);
			}
		} else {
			hintText.setText(emptyText + " ");
			hintLayout.setVisibility(VISIBLE);
			// The add icon is not put back into hintLayout anywhere, so later hints show without
			// it.
			hintLayout.removeView(addIcon);
			// The hint is inserted before the spinner, which is the only child at this point.
			trailContainer.addView(hintLayout, trailContainer.getChildCount() - 1);
		}

		trailContainer.removeView(spinner);
		this.needsLayout = true;
	}//setReadOnlyValues

	/**
	 * Sets the text shown when there are no values
	 * @param emptyText
	 */
	public void setEmptyText(String emptyText){
		this.emptyText = emptyText;
	}//setEmptyText

	/**
	 * Perform the addition of the cell into the view with the word and the data passed in
	 * @param text
	 * @param level
	 * @param readOnly
	 */
	private void addCell(String text, int level, boolean readOnly) {
		// Inserts at childCount - 1, before the last child. The container must already hold one
		// child (hint or spinner) that stays last.
		Cell cell = new Cell(getContext(), level);
		cell.setText(text);
		cell.setOnClickListener(cellClickListener);
		if (readOnly) {
			// Read-only cells drop the listener set just above.
			cell.setOnClickListener(null);
			cell.setCellBackgroundResource(DrawableIds.cell_problem_disabled);
			cell.setTextColor(Color.rgb(70, 70, 95));
		}

		trailContainer.addView(cell, trailContainer.getChildCount() - 1);
	}//addCell

	/**
	 * Reloads the options of the given breadcrumb
	 * @param breadcrumb
	 */
	public static void reloadValues(Breadcrumb breadcrumb) {
		breadcrumb.loadValues();
	}//reloadValues

	/**
	 * Loads the options of the current level into the structure array list: the root rows from
	 * the database, or the child nodes of the current path
	 */
	private void loadValues(){
		// The list always starts empty. With no rows, no matching nodes or a failed query, the
		// level has no options.
		valuePairs.clear();
		// get root tree values
		if (level == 0) {
			Cursor cursor = queryRootCursor();
			if (cursor != null) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < count; ++i) {
					String key = cursor.getString(cursor.getColumnIndex(keyColumn));
					// Each row's value column holds an XML tree whose /Type/@value is the name
					// shown. Parsing it leaves document set to the last row read.
					String value = extractTypeValue(cursor.getString(cursor.getColumnIndex(valueColumn)));
					Pair<String, String> pair = new Pair<String, String>(key, value);
					valuePairs.add(pair);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} else {
			// get tree children values using xpath
			String expr = path + "/*";
			try {
				// evaluate xpath node set
				NodeList list = (NodeList) xpath.evaluate(expr, document, XPathConstants.NODESET);
				int length = list.getLength();
				for (int i = 0; i < length; ++i) {
					// Children have no key of their own, so their index is used.
					String key = String.valueOf(i);
					// Every child element is expected to carry a value attribute.
					String value = list.item(i).getAttributes().getNamedItem("value").getNodeValue();
					Pair<String, String> pair = new Pair<String, String>(key, value);
					valuePairs.add(pair);
				}
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}
		}
	}//loadValues

	/**
	 * parses the xml and returns the value attribute of its Type node
	 * @param xml
	 */
	private String extractTypeValue(final String xml) {
		this.parseDocument(xml);
		String value = "";
		try {
			// If the XML has no /Type/@value, the string result is "".
			value = (String) xpath.evaluate("/Type" + "/@value", document, XPathConstants.STRING);
			if (value == null) {
				value = "";
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return value;
	}//extractTypeValue
	
	/**
	 * simple document parser
	 * @param xml
	 */
	private void parseDocument(final String xml) {
		inputSource = new InputSource();
		InputStream streamIn = null;
		try {
			streamIn = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		inputSource.setByteStream(streamIn);

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setNamespaceAware(true);
		DocumentBuilder documentBuilder;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// On a parse error, document is left empty.
			document = documentBuilder.newDocument();
			document = documentBuilder.parse(inputSource);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//parseDocument

	/**
	 * Opens the database and queries all rows of the table
	 */
	private Cursor queryRootCursor() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = DatabaseHelper.openDatabase(getContext(), databaseName, Context.MODE_PRIVATE, null);
			// Reads all columns of all rows; loadValues picks the key and value columns by name.
			cursor = database.query(tableName, null, null, null, null, null, null);
			cursor.moveToFirst();
		} catch (Exception e) {

			Logger.error("Sampleapp","BreadCrumb Exception :" +e.getMessage());
			
		} finally {
			if (database != null) {
				database.close();
			}
		}
		// Returns null when the query failed, and loadValues then lists nothing.
		return cursor;
	}//queryRootCursor

	
	
	/**
	 * Measures the cells container and sizes the view to its height plus the vertical padding
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		trailContainer.measure(widthMeasureSpec, heightMeasureSpec);
		hintText.measure(widthMeasureSpec, heightMeasureSpec);
		// Width takes the whole spec. Height wraps the cells plus padding above and below, e.g.
		// 100 + 2 * 14 = 128 at density 2.
		int height = trailContainer.getMeasuredHeight() + (2 * verticalPadding);
		this.setMeasuredDimension(widthSize, height);
	}//onMeasure

	/**
	 * Removes the given number of trailing segments from the path
	 * @param level
	 */
	private void trimPath(int level) {
		// Deletes characters from the end up to and including the level-th slash outside quotes, so
		// "/Type/Detail[@value='a']" with level 1 becomes "/Type". If the path has fewer slashes
		// than level, it stays unchanged.
		StringBuffer sb = new StringBuffer(path);
		int length = sb.length(), count = 0, startIndex = length - 1;
		char quote = 0;
		for (int i = startIndex; i >= 0; --i) {
			char c = sb.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '/') { // count the slashes
				++count;
			}
			sb.deleteCharAt(i);
			if (count == level) {
				path = sb.toString();
				if (path.equals(""))
					path = "/Type"; // avoid delete the Type node

				break;
			}
		}
	}//trimPath

	/**
	 * Stores the current selection, rebuilds the cells in the breadcrumb container and notifies
	 * the data changed listener
	 */
	void refreshViews() {
		// Commits the selection in progress. The lists are copied, so later browsing through
		// valueList and trailNames leaves the committed lists alone. typeRoot becomes the path
		// that pathUpTo cuts from.
		allValues = copyList(trailNames);
		values = copyList(valueList);
		typeRoot = path;
		trailContainer.removeAllViews();

		// The hint goes in first. Each addCell inserts before it, so the cells keep their order
		// above the hint.
		trailContainer.addView(hintLayout);
		// While a selection is shown, the cells take clicks and the view itself does not. At level
		// 0 a click opens the root list.
		if (level > 0) {
			this.setOnClickListener(null);
			hintLayout.setVisibility(GONE);
		} else {
			this.setOnClickListener(this);
			hintLayout.setVisibility(VISIBLE);
		}
			
		
		// trailNames needs at least level entries here, or get throws.
		for (int i = 0; i < level; ++i) {
			String trail = (String) allValues.get(i);
			addCell(trail, i, false);
		}
		this.needsLayout = true;
		this.invalidate();
		this.requestLayout();
		if (dataChangedListener != null){
			dataChangedListener.onPositionChanged(level);
		}
	}//refreshViews

	/**
	 * Auxilary method for copy a list from one pointer to another
	 * @param list
	 */
	private List copyList(List list) {
		List dst = new ArrayList();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			dst.add(iterator.next());
		}
		return dst;
	}//copyList

	/**
	 * Laying out the view based on the current level and the size of the actual view being
	 * layed out, when it changed or needs to be readjusted
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only on a size change or after the cells were rebuilt.
		if (changed || needsLayout) {
			if (level > 0)
				hintLayout.setVisibility(GONE);
			else
				hintLayout.setVisibility(VISIBLE);

			// Indentation is static on Cell, so it must be set before the container lays out its
			// cells.
			Cell.setIndentationIncrease(computeIndent((r - l), Cell.WIDTH_RATIO));
			trailContainer.layout(horizontalPadding, verticalPadding, horizontalPadding + trailContainer.getMeasuredWidth(), verticalPadding + trailContainer.getMeasuredHeight()); // layout cells container
			this.needsLayout = false;
		}
	}//onLayout

	/**
	 * Computes the indentation per level: half of the width left after the padding and the cell width
	 * @param earlyWidth
	 * @param widthRatio
	 */
	private int computeIndent(int earlyWidth, float widthRatio) {
		// For a width of 480 with 18 px padding: (480 - 36 - 0.75 * 480) / 2 = 42 px per level.
		return (int) (((float) (earlyWidth - 2 * horizontalPadding) - widthRatio * (float) earlyWidth) / 2f);
	}//computeIndent

	/**
	 * Set the spinner to blank with no animation drawing.
	 */
	public void setDataFailure(){
		spinner.clearAnimation();
		spinner.setVisibility(INVISIBLE);
	}//setDataFailure

	/**
	 * verify that the node of the given pair has no children
	 * @param pair
	 */
	private boolean isLeaf(Pair<String, String> pair) {
		boolean isLeaf = false;
		try {

			String expr = path + "/Detail[@value=" + xpathLiteral(pair.second) + "]/*";
			NodeList list = (NodeList) xpath.evaluate(expr, document, XPathConstants.NODESET);
			isLeaf = list.getLength() == 0;

		} catch (XPathExpressionException e) {
			// false returns
		}
		return isLeaf;
	}
	
	/**
	 * Sets the hint shown next to the add icon
	 * @param hintText
	 */
	public void setHintText(String hintText){
		this.hintText.setText(hintText + " ");
	}

	/**
	 * OVERRIDE - steps back to the parent level, reloads its items and returns them encoded
	 * @see agentto.DetailDataSource#getItems()
	 */
	@Override
	public String[] getItems() {
		// Steps back one level: the last path segment goes. Because level is lowered first,
		// remove(level) drops the last chosen key and name. From level 1, trimPath empties "/Type"
		// and resets it, and level 0 lists the root rows again.
		trimPath(1); // trim to parent
		--level;
		valueList.remove(level);
		trailNames.remove(level);
		loadValues();
		requestLayout();
		return getTrailEncoded();
	}//getItems

	public void setDataChangedListener(PositionListener listener){
		this.dataChangedListener = listener;
	}
	
	@Override
	public void refresh() {
		busy = false;
	}

	/**
	 * Returns all the values set in a certain level and parent nodes(all levels the user has ascended/descended)
	 * @return all values
	 */
	public List getAllValues(){
		return allValues;
	}
}//Breadcrumb class ends here
