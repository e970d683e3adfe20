/*
 * Robolectric tests of how an OccurrenceCategory entity is stored in SQLite. The first test saves
 * a category, reads it back by its category id and checks that a second save updates the same row.
 * The second test checks that a repeated category id is refused at the table and that the object's
 * row id records what happened. Each test creates the table before it saves anything.
 */
package agentto;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An entity is stored in the table its @Table names, through the columns its @Label fields name. */
@RunWith(RobolectricTestRunner.class)
public class EntityPersistenceTest {

	@Test
	public void categorySavedFoundAndUpdated() {
		Context context = RuntimeEnvironment.getApplication();
		new OccurrenceCategory(context).createTable();

		OccurrenceCategory category = new OccurrenceCategory(context);
		category.setCategoryId(7);
		category.setName("Theft");
		category.setVisible(true);
		category.setOccurrenceType(OccurrenceCategoryType.COMPLAINT);
		category.setPublicNotification(MediatorNotifyPolicy.NEVER);
		category.setOrder(3);
		// The first save inserts a row and stores the new row id in the object.
		category.save();
		assertTrue(category.getId() > 0);

		OccurrenceCategory found = OccurrenceCategory.findByCategoryId(context, 7);
		assertEquals(category.getId(), found.getId());
		assertEquals("Theft", found.getName2());
		assertTrue(found.getVisible());
		assertEquals(OccurrenceCategoryType.COMPLAINT, found.getOccurrenceType());
		assertEquals(MediatorNotifyPolicy.NEVER, found.getPublicNotification());
		assertEquals(3, found.getOrder());

		found.setName("Robbery");
		found.save();
		// The count of 1 shows that saving a loaded entity updates its row instead of inserting a
		// copy.
		assertEquals(1, DatabaseHelper.countWhere(context, OccurrenceCategory.class, null));
		assertEquals("Robbery", DatabaseHelper.findById(context, OccurrenceCategory.class, category.getId()).getName2());
	}

	@Test
	public void constraintOfTheFieldReachesTheTable() {
		Context context = RuntimeEnvironment.getApplication();
		new OccurrenceCategory(context).createTable();

		OccurrenceCategory first = new OccurrenceCategory(context);
		first.setCategoryId(9);
		first.save();
		OccurrenceCategory duplicate = new OccurrenceCategory(context);
		duplicate.setCategoryId(9);
		duplicate.save();

		// The table refuses the second id 9, and the failed insert leaves the object's id at -1.
		assertEquals(-1, duplicate.getId());
		assertEquals(1, DatabaseHelper.countWhere(context, OccurrenceCategory.class, "CategoryId = 9"));

		// A refused update keeps the row, so the next save updates it.
		duplicate.setCategoryId(10);
		// Because the id is -1, this save inserts a new row with id 10, which gives the object a
		// real row id.
		duplicate.save();
		long row = duplicate.getId();
		duplicate.setCategoryId(9);
		duplicate.save();
		duplicate.setCategoryId(11);
		duplicate.save();
		assertEquals(row, duplicate.getId());
		// Two rows remain: the first entity, and the duplicate row, which now has category id 11.
		assertEquals(2, DatabaseHelper.countWhere(context, OccurrenceCategory.class, null));
	}
}
