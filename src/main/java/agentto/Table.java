package agentto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation is used to tag classes as DB Tables. 
 * <p>Use this annotation to tag your database entity classes with at the top of the file.<p>
 * <p>The <code>@Table annotation</code> requires two properties <code>databaseName</code> and <code>tableName</code>.</p>
 */
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * @return the name of the parent Sqlite database for your entity.
	 */
	String getDatabaseName();

	/**
	 * @return the name of the database table for your entity.
     */
	String getTableName();

}
