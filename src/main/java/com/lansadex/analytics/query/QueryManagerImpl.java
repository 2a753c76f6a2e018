package com.lansadex.analytics.query;

import com.lansadex.analytics.core.CustomEventsManager;
import com.lansadex.analytics.core.persist.NamedParameter;
import com.lansadex.analytics.core.persist.jpa.AnalyticsJpa;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Parameter;
import javax.persistence.Query;

/**
 * Runs report queries as JPQL over the dynamic entity of the queried event (alias fact). The select
 * list holds the views, groupings and orderings in the order they were added (items c0, c1, ...).
 * The filters of the parameters and of each filter set are joined by their set's logical operator,
 * a filter set forming one parenthesised term of its parent; user property filters and groupings
 * join UserPropertyValue to the fact's user. A top or bottom ranking on a metric first runs the
 * ranking query (the metric's n values with the highest or lowest first aggregate, kept as the
 * ranking query results) and keeps only the events having those values; a ranking without metric
 * keeps the n first rows ordered by the first aggregate. With a time grouping each row also gets
 * the period start, formatted with the IQueryManager pattern, under the time unit's column name.
 */
class QueryManagerImpl implements IQueryManager {

    private static final Log log = LogFactory.getLog(QueryManagerImpl.class);

    public QueryResults executeResultSetQuery(IQueryParameters queryParameters) throws QueryException {
        QueryParametersImpl p = (QueryParametersImpl) queryParameters;
        Class<?> entity;
        try {
            entity = CustomEventsManager.getEventTypeClass(p.getEventName());
        } catch (RuntimeException e) {
            throw new QueryException("Unknown event '" + p.getEventName() + "'", e);
        }
        // rendering adds the bindings again, so each run starts from empty parameter lists
        List<QueryFilterSetImpl> sets = new ArrayList<QueryFilterSetImpl>();
        collectSets(p, sets);
        for (QueryFilterSetImpl set : sets) {
            set.getNamedParameters().clear();
        }
        StringBuilder from = new StringBuilder(" from ").append(entity.getSimpleName()).append(" fact");
        List<String> criteria = new ArrayList<String>();
        String filters = renderFilters(p, from, criteria);
        if (filters.length() > 0) {
            criteria.add(0, filters);
        }

        Set<BaseQueryParameter> current = new HashSet<BaseQueryParameter>();
        List<String> groupBy = new ArrayList<String>();
        for (QueryGrouping g : p.getGroups()) {
            current.add(g);
            groupBy.add(g.getGroupingQueryString());
            if (g instanceof UserPropertyGrouping) {
                from.append(",\nUserPropertyValue ").append(UserPropertyGrouping.PROPERTY_VALUE_ALIAS).append("\ninner join ")
                        .append(UserPropertyGrouping.PROPERTY_VALUE_ALIAS).append(".property ").append(UserPropertyGrouping.PROPERTY_ALIAS);
                criteria.add(UserPropertyGrouping.PROPERTY_VALUE_ALIAS + ".userId = fact.user.id");
            }
            criteria.add(g.getFilterQueryString());
        }
        for (QueryView v : p.getViews()) {
            current.add(v);
        }
        for (QueryOrdering o : p.getOrders()) {
            current.add(o);
        }
        List<BaseQueryParameter> selects = new ArrayList<BaseQueryParameter>();
        StringBuilder select = new StringBuilder("select ");
        for (BaseQueryParameter s : p.getSelects()) {
            if (current.contains(s)) {
                select.append(selects.isEmpty() ? "" : ", ").append(expression(s)).append(" as c").append(selects.size());
                selects.add(s);
            }
        }
        if (selects.isEmpty()) {
            throw new QueryException("Nothing to select: add a view or a grouping");
        }

        List<String> orderBy = new ArrayList<String>();
        List<QueryView> aggregates = p.getAggregateViews();
        String rankExpression = aggregates.isEmpty() ? "count(fact)" : aggregates.get(0).getViewQueryString();
        String rankOrder = p.getRanking() == IQueryParameters.BOTTOM_RANKING ? " asc" : " desc";
        List<NamedParameter> extra = new ArrayList<NamedParameter>();
        int maxResults = -1;
        if (p.getRanking() != IQueryParameters.NO_RANKING && p.getRankingDimension() == null) {
            if (aggregates.isEmpty()) {
                throw new QueryException("A ranking needs an aggregated view");
            }
            orderBy.add("c" + selects.indexOf(aggregates.get(0)) + rankOrder);
            maxResults = p.getRankingCount();
        } else if (p.getRanking() != IQueryParameters.NO_RANKING) {
            String metric = p.getRankingDimension() + (p.getRankingGroupByProperty() == null ? "" : "." + p.getRankingGroupByProperty());
            String key = new QueryGrouping(metric).getGroupingQueryString();
            String rankQuery = "select " + key + " as r0, " + rankExpression + " as r1" + from + where(criteria)
                    + " group by " + key + " order by r1" + rankOrder;
            List<Object[]> ranked = run(rankQuery, sets, extra, p.getRankingCount());
            String rankColumn = columnName(aggregates.isEmpty() ? new QueryView("*", IQueryParameters.COUNT) : aggregates.get(0));
            List<Object> keys = new ArrayList<Object>();
            List<QueryRow> rankRows = new ArrayList<QueryRow>();
            for (Object[] r : ranked) {
                keys.add(r[0]);
                QueryRow row = new QueryRow();
                row.putData(metric, r[0]);
                row.putData(rankColumn, r[1]);
                rankRows.add(row);
            }
            QueryResults rankResults = new QueryResults();
            rankResults.setResults(Arrays.asList(metric, rankColumn), rankRows);
            p.setRankingQueryResults(rankResults);
            if (keys.isEmpty()) {
                return results(p, selects, Collections.<Object[]>emptyList());
            }
            criteria.add(key + " in :rank_keys");
            extra.add(new NamedParameter("rank_keys", keys));
        }
        for (QueryOrdering o : p.getOrders()) {
            orderBy.add(o.getOrderingQueryString().replace(o.getGroupingQueryString(), "c" + selects.indexOf(o)));
        }
        for (QueryView v : p.getViews()) {
            if (v.hasOrdering()) {
                orderBy.add("c" + selects.indexOf(v) + (v.getOrdering() == IQueryParameters.ASCENDING_ORDER ? " asc" : " desc"));
            }
        }
        StringBuilder jpql = select.append(from).append(where(criteria));
        if (!groupBy.isEmpty()) {
            jpql.append("\ngroup by ").append(String.join(", ", groupBy));
        }
        if (!orderBy.isEmpty()) {
            jpql.append("\norder by ").append(String.join(", ", orderBy));
        }
        return results(p, selects, run(jpql.toString(), sets, extra, maxResults));
    }

    private static void collectSets(QueryFilterSetImpl set, List<QueryFilterSetImpl> sets) {
        sets.add(set);
        for (QueryFilterSetImpl sub : set.getFilterSets()) {
            collectSets(sub, sets);
        }
    }

    /** The filters of a set and its sub sets joined by the set's logical operator; join criteria go to criteria. */
    private static String renderFilters(QueryFilterSetImpl set, StringBuilder from, List<String> criteria) {
        List<String> terms = new ArrayList<String>();
        for (QueryFilter f : set.getFilters()) {
            f.setFilterSetIndex(set.getFilterSetIndex());
            if (f instanceof UserPropertyFilter) {
                UserPropertyFilter u = (UserPropertyFilter) f;
                from.append(u.getJoinQueryString());
                List<String> parts = u.getFilterQueryStrings();
                terms.add(parts.get(0));
                criteria.add(parts.get(1));
            } else {
                terms.add(f.getFilterQueryString());
            }
        }
        for (QueryFilterSetImpl sub : set.getFilterSets()) {
            String t = renderFilters(sub, from, criteria);
            if (t.length() > 0) {
                terms.add(t);
            }
        }
        if (terms.isEmpty()) {
            return "";
        }
        String op = set.getLogicalOperatorForFilters() == IQueryFilterSet.OR ? ")\n or (" : ")\n and (";
        return "((" + String.join(op, terms) + "))";
    }

    private static String where(List<String> criteria) {
        return criteria.isEmpty() ? "" : "\nwhere " + String.join("\nand ", criteria);
    }

    private static String expression(BaseQueryParameter s) {
        return s instanceof QueryView ? ((QueryView) s).getViewQueryString() : ((QueryGrouping) s).getGroupingQueryString();
    }

    private static String columnName(BaseQueryParameter s) {
        if (s instanceof QueryView && ((QueryView) s).hasAggregate()) {
            QueryView v = (QueryView) s;
            return QueryUtil.getAggregatePropertyString(v.getProperty() == null ? "*" : v.getProperty(), v.getAggregate());
        }
        return s.getProperty();
    }

    @SuppressWarnings("unchecked")
    private static List<Object[]> run(String jpql, List<QueryFilterSetImpl> sets, List<NamedParameter> extra, int maxResults)
            throws QueryException {
        log.fine("Running report query: " + jpql);
        EntityManager em = AnalyticsJpa.getEmf().createEntityManager();
        try {
            Query q = em.createQuery(jpql);
            Set<String> declared = new HashSet<String>();
            for (Parameter<?> param : q.getParameters()) {
                declared.add(param.getName());
            }
            List<NamedParameter> params = new ArrayList<NamedParameter>(extra);
            for (QueryFilterSetImpl set : sets) {
                params.addAll(set.getNamedParameters());
            }
            for (NamedParameter np : params) {
                if (declared.contains(np.getName())) {
                    q.setParameter(np.getName(), np.getValue());
                }
            }
            if (maxResults > 0) {
                q.setMaxResults(maxResults);
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            for (Object r : q.getResultList()) {
                rows.add(r instanceof Object[] ? (Object[]) r : new Object[] {r});
            }
            return rows;
        } catch (RuntimeException e) {
            throw new QueryException("Error running report query: " + jpql, e);
        } finally {
            em.close();
        }
    }

    private static QueryResults results(QueryParametersImpl p, List<BaseQueryParameter> selects, List<Object[]> rows) {
        List<String> columns = new ArrayList<String>();
        String timeColumn = QueryUtil.getGroupByTimeColumnName(p.getTimeGrouping());
        if (timeColumn != null) {
            columns.add(timeColumn);
        }
        for (BaseQueryParameter s : selects) {
            if (!(s instanceof QueryGrouping) || ((QueryGrouping) s).getIncludeInSelect()) {
                columns.add(columnName(s));
            }
        }
        List<QueryRow> result = new ArrayList<QueryRow>();
        for (Object[] r : rows) {
            QueryRow row = new QueryRow();
            for (int i = 0; i < selects.size(); i++) {
                row.putData(columnName(selects.get(i)), r[i]);
            }
            if (timeColumn != null) {
                row.putData(timeColumn, periodStart(p.getTimeGrouping(), row));
            }
            result.add(row);
        }
        QueryResults results = new QueryResults();
        results.setResults(columns, result);
        return results;
    }

    /** The start of the row's time period, formatted with the pattern of the time unit. */
    private static String periodStart(int unit, QueryRow row) {
        Calendar c = new GregorianCalendar(intOf(row, QueryParametersImpl.YEAR_PROPERTY_NAME), 0, 1);
        String pattern = IQueryManager.DATE_FORMAT_YEAR;
        if (unit == IQueryParameters.WEEK) {
            for (String week : new String[] {QueryParametersImpl.WEEK_SUNDAY_PROPERTY_NAME, QueryParametersImpl.WEEK_MONDAY_PROPERTY_NAME,
                    QueryParametersImpl.WEEK_SATURDAY_PROPERTY_NAME}) {
                if (row.getData(week) != null) {
                    c.set(Calendar.WEEK_OF_YEAR, intOf(row, week));
                    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                }
            }
            pattern = IQueryManager.DATE_FORMAT_WEEK;
        } else if (unit != IQueryParameters.YEAR) {
            c.set(Calendar.MONTH, intOf(row, QueryParametersImpl.MONTH_PROPERTY_NAME));
            pattern = IQueryManager.DATE_FORMAT_MONTH;
            if (unit != IQueryParameters.MONTH) {
                c.set(Calendar.DAY_OF_MONTH, intOf(row, QueryParametersImpl.DAY_PROPERTY_NAME));
                pattern = IQueryManager.DATE_FORMAT_DAY;
            }
            if (unit == IQueryParameters.HOUR) {
                c.set(Calendar.HOUR_OF_DAY, intOf(row, QueryParametersImpl.HOUR_PROPERTY_NAME));
                pattern = IQueryManager.DATE_FORMAT_HOUR;
            }
        }
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static int intOf(QueryRow row, String column) {
        return ((Number) row.getData(column)).intValue();
    }
}
