package com.lansadex.analytics;

import static org.junit.Assert.*;

import com.lansadex.analytics.core.*;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.*;
import com.lansadex.analytics.core.persist.jpa.AnalyticsJpa;
import com.lansadex.analytics.partition.PartitionManagerThread;
import com.lansadex.analytics.security.*;

import java.util.Date;
import javax.persistence.EntityManager;

import net.sf.cglib.beans.BeanMap;
import org.junit.*;

/** Loading registered events into dynamic JPA entities, the partition pass and the security context. */
public class AnalyticsJpaTest {

    private final String id = AnalyticsTestSupport.unique("J");

    @BeforeClass
    public static void init() throws Exception {
        AnalyticsTestSupport.init();
    }

    @After
    public void cleanUp() throws Exception {
        AnalyticsTestSupport.dropPageView(id);
        AnalyticsTestSupport.execute("DELETE FROM ASSYS_USERPROPERTIES WHERE NAME = 'role" + id + "'");
    }

    @Test
    public void registeredEventsLoadWithTheirFactsAndAreCountedThroughJpa() throws Exception {
        EventType registered = AnalyticsTestSupport.registerPageView(id);
        CustomEventsManager.refreshCustomEvents();
        assertTrue(CustomEventsManager.isCustomEventsRefreshed());
        EventType loaded = CustomEventsManager.getEventType(registered.getName().toLowerCase());
        assertEquals(3, loaded.getFacts().size());
        EventTypeFact page = loaded.findFactByName("PAGE");
        assertEquals("PAGEID", page.getColumnName());
        assertEquals(2, page.getEventTypeDimension().getProperties().size());
        assertEquals(Integer.valueOf(4), loaded.findFactByName("duration").getColumnTypeId());
        BeanMap bean = BeanMap.create(CustomEventsManager.getCustomEventFactClass(registered.getName()).newInstance());
        assertEquals(Long.class, bean.getPropertyType("PAGE"));
        assertEquals(CustomEventsManager.getCustomDimensionClass(page.getEventTypeDimension().getName()), bean.getPropertyType("PAGE_DIM"));
        for (long user = 1; user <= 3; user++) {
            AnalyticsTestSupport.record(registered, user, new Date(), null, 2.0, "b");
        }
        BatchUpdateBuffer.commitBatch();
        EntityManager em = AnalyticsJpa.getEmf().createEntityManager();
        try {
            String entity = CustomEventsManager.getEventTypeClass(registered.getName()).getSimpleName();
            assertEquals(3L, em.createQuery("select count(fact) from " + entity + " fact").getSingleResult());
            assertEquals(6.0, (Double) em.createQuery("select sum(fact.DURATION) from " + entity + " fact where fact.userId >= 1").getSingleResult(), 0.001);
        } finally {
            em.close();
        }
    }

    @Test
    public void onePartitionPassWithPartitioningOffRefreshesTheViews() throws Exception {
        AnalyticsTestSupport.registerPageView(id);
        AnalyticsTestSupport.execute("DROP VIEW ASVFACT_PV" + id);
        String views = "SELECT COUNT(*) FROM information_schema.VIEWS WHERE TABLE_NAME = 'ASVFACT_PV" + id + "'";
        PartitionManagerThread thread = new PartitionManagerThread();
        thread.start();
        for (long until = System.currentTimeMillis() + 20000; AnalyticsTestSupport.count(views) == 0 && System.currentTimeMillis() < until;) {
            Thread.sleep(100);
        }
        thread.requestStop();
        thread.interrupt();
        thread.join(10000);
        assertFalse(thread.isAlive());
        assertEquals(1, AnalyticsTestSupport.count(views));
    }

    @Test
    public void theSecurityContextAllowsAllUserProperties() throws Exception {
        UserProperty role = new UserProperty();
        role.setName("role" + id);
        DAOFactory.getDAOFactory().getUserPropertyDAO().save(role);
        IAnalyticsSecurityContext ctx = new SecurityContextFactoryWLP().getSecurityContext("token", 1);
        assertTrue(ctx.getAllowedUserProperties().stream().anyMatch(p -> ((UserProperty) p).getName().equals("role" + id)));
    }
}
