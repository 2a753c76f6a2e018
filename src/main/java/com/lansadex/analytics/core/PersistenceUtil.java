/*
 * Builds EclipseLink dynamic JPA entity types at run time, one per event dimension and one per
 * event type, registers them with a helper bound to the shared EntityManagerFactory, and keeps
 * each type with its metadata in static maps keyed by name. Dimensions must be created first,
 * because an event fact that refers to a dimension is only mapped when that dimension's name is
 * already in dimensionEntities. Event classes are later looked up by event name through
 * getEventTypeClass.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventDimensionProperty;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.core.persist.EventTypeDimension;
import com.lansadex.analytics.core.persist.EventTypeFact;
import com.lansadex.analytics.core.persist.TimeDim;
import com.lansadex.analytics.core.persist.User;
import com.lansadex.analytics.core.persist.jpa.AnalyticsJpa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManagerFactory;

import org.eclipse.persistence.dynamic.DynamicClassLoader;
import org.eclipse.persistence.dynamic.DynamicHelper;
import org.eclipse.persistence.dynamic.DynamicType;
import org.eclipse.persistence.dynamic.DynamicTypeBuilder;
import org.eclipse.persistence.jpa.dynamic.JPADynamicHelper;
import org.eclipse.persistence.mappings.OneToOneMapping;

public class PersistenceUtil {

	public static final String BASE_CLASS_NAME = "DynamicEntity";
	/**
	 * Both maps are keyed by event or dimension name, so registering the same name again replaces
	 * the earlier holder.
	 */
	private static Map<String, TypeHolder<EventType>> eventEntities = new HashMap<String, TypeHolder<EventType>>();
	private static Map<String, TypeHolder<EventTypeDimension>> dimensionEntities = new HashMap<String, TypeHolder<EventTypeDimension>>();

	/**
	 * Both flags stay false within this class, so every addTypes call passes false for creating
	 * missing tables and for generating foreign key constraints.
	 */
	private static boolean createMissingTables = false;
	private static boolean createFK = false;

	public static void createEventDynamicEntities(
			List<EventType> eventTypes, boolean useViews) {
		EntityManagerFactory emf = AnalyticsJpa.getEmf();
		DynamicHelper dynamicHelper = new JPADynamicHelper(emf);
		DynamicClassLoader dcl = dynamicHelper.getDynamicClassLoader();
		DynamicEntityNameHelper nameHelper = new DynamicEntityNameHelper();
		
		for (EventType eventType : eventTypes) {
			// With useViews the entity is built over the event type's view instead of its table,
			// and the same name also feeds the generated class name.
			String tableName = useViews ? eventType.getViewName() : eventType.getTableName();
			Class<?> javaClass = dcl
					.createDynamicClass(nameHelper.getClassName(eventType
							.getName(), BASE_CLASS_NAME, tableName));

			// The private subclass is needed because the user and time relations target the
			// ordinary mapped classes User and TimeDim, with explicit source and target key
			// columns.
			PrivateDynamicTypeBuilder typeBuilder = new PrivateDynamicTypeBuilder(
					javaClass, null, tableName);

			addCommonFields(typeBuilder);
			typeBuilder.addDirectMapping("eventDate",
					CustomEventsManager.mapColumnTypeToClass(ColumnType.DATETIME),
					"OCCURRED");

			typeBuilder.addOneToOneMapping("user", "USERID", "ID",
					User.class).setCascadePersist(true);
			typeBuilder.addOneToOneMapping("time", "TIMEID", "ID",
					TimeDim.class).setCascadePersist(true);
			// USERID is already written through the user relation, so this second mapping of the
			// same column is read-only, since EclipseLink allows only one writable mapping per
			// column; TIMEID below follows the same rule.
			typeBuilder.addDirectMapping("userId",
					CustomEventsManager.mapColumnTypeToClass(ColumnType.INTEGER),
					"USERID").readOnly();

			typeBuilder.addDirectMapping("eventTypeId",
					CustomEventsManager.mapColumnTypeToClass(ColumnType.INTEGER),
					"EVENTID");

			typeBuilder.addDirectMapping("timeId",
					CustomEventsManager.mapColumnTypeToClass(ColumnType.INTEGER),
					"TIMEID").readOnly();

			for (EventTypeFact fact : eventType.getFacts()) {
				EventTypeDimension dimensionType = fact
						.getEventTypeDimension();
				
				// A fact without a dimension becomes a plain column mapping. A dimension fact gets
				// a relation whose name has an _DIM suffix plus a read-only direct mapping over
				// the same column. If its dimension was not registered beforehand, the fact is
				// skipped without error and the entity has no attribute for it.
				if (dimensionType == null) {
					typeBuilder.addDirectMapping(fact.getName(),
							CustomEventsManager.mapColumnTypeToClass(fact
									.getColumnTypeId()), fact
									.getColumnName());
				} else {
					if (dimensionEntities
							.containsKey(dimensionType.getName())) {
						DynamicType dynamicDimensionType = dimensionEntities
								.get(dimensionType.getName()).dynamicType;

						typeBuilder.addOneToOneMapping(fact.getName()+"_DIM",
								dynamicDimensionType, fact
										.getColumnName());
						typeBuilder.addDirectMapping(fact.getName(),
								CustomEventsManager
										.mapColumnTypeToClass(fact
												.getColumnTypeId()),
								fact.getColumnName()).readOnly();
					}
				}
			}

			DynamicType dynamicEventType = typeBuilder.getType();
			dynamicHelper.addTypes(createMissingTables, createFK,
					new DynamicType[] { dynamicEventType });

			TypeHolder<EventType> holder = new TypeHolder<EventType>();
			holder.dynamicType = dynamicEventType;
			holder.type = eventType;
			eventEntities.put(eventType.getName(), holder);

		}
	}

	public static void createDimensionDynamicEntities(
			List<EventTypeDimension> dimensions) {
		EntityManagerFactory emf = AnalyticsJpa.getEmf();
		DynamicHelper dynamicHelper = new JPADynamicHelper(emf);
		DynamicClassLoader dcl = dynamicHelper.getDynamicClassLoader();
		DynamicEntityNameHelper nameHelper = new DynamicEntityNameHelper();

		for (EventTypeDimension dimensionType : dimensions) {
			Class<?> javaClass = dcl.createDynamicClass(nameHelper.getClassName(
					dimensionType.getName(), BASE_CLASS_NAME, dimensionType
							.getTableName()));

			DynamicTypeBuilder typeBuilder = new DynamicTypeBuilder(
					javaClass, (DynamicType)null, dimensionType.getTableName());
			
			addCommonFields(typeBuilder);
			typeBuilder
					.addDirectMapping("created",
							CustomEventsManager.mapColumnTypeToClass(ColumnType.DATETIME),
							"CREATED");
			typeBuilder
					.addDirectMapping("lastUpdated",
							CustomEventsManager.mapColumnTypeToClass(ColumnType.DATETIME),
							"LASTMODIFIED");

			for (EventDimensionProperty dimProperty : dimensionType
					.getProperties()) {

				typeBuilder.addDirectMapping(dimProperty.getName(),
						CustomEventsManager
								.mapColumnTypeToClass(dimProperty.getColumnType()),
						dimProperty.getColumnName());

			}

			DynamicType dynamicDimensionType = typeBuilder.getType();
			dynamicHelper.addTypes(createMissingTables, createFK,
					new DynamicType[] { dynamicDimensionType });

			TypeHolder<EventTypeDimension> holder = new TypeHolder<EventTypeDimension>();
			holder.dynamicType = dynamicDimensionType;
			holder.type = dimensionType;
			dimensionEntities.put(dimensionType.getName(), holder);

		}
	}

	/**
	 * An unknown event name makes get return null, so this call then throws NullPointerException.
	 */
	static Class<?> getEventTypeClass(String eventName) {
		return eventEntities.get(eventName).dynamicType.getJavaClass();
	}

	/**
	 * Every dynamic entity gets a long id attribute on column ID, and that column is also its
	 * primary key.
	 */
	private static void addCommonFields(DynamicTypeBuilder typeBuilder) {
		typeBuilder.addDirectMapping("id", long.class, "ID");

		typeBuilder.setPrimaryKeyFields(new String[] { "ID" });
	}

	/**
	 * Pairs the registered DynamicType with the metadata object it was built from.
	 */
	private static class TypeHolder<T> {
		DynamicType dynamicType;
		T type;
	}

	private static class PrivateDynamicTypeBuilder extends DynamicTypeBuilder {

		public PrivateDynamicTypeBuilder(Class<?> javaClass,
				DynamicType baseType, String... tableNames) {
			super(javaClass, baseType, tableNames);
		}

		/**
		 * Joins sourceFKName in this entity's table to targetFKName in the target class's table.
		 * The result of addMapping is cast back so that callers can chain OneToOne settings such
		 * as setCascadePersist.
		 */
		public OneToOneMapping addOneToOneMapping(String fieldName,
				String sourceFKName, String targetFKName, Class<?> targetClass) {
			OneToOneMapping mapping = new OneToOneMapping();

			mapping.setAttributeName(fieldName);
			mapping.setReferenceClass(targetClass);
			mapping.addForeignKeyFieldName(sourceFKName, targetFKName);

			return (OneToOneMapping) addMapping(mapping);
		}

	}
}
