/*
 * Wraps every helper in inTransaction, which joins a transaction already active on the current
 * session, or else begins its own, commits it, and rolls it back on RuntimeException. list, first,
 * find and store build on it, and query binds positional parameters.
 */
package cz.solrero.wsds.dao.impl;

import java.util.List;
import java.util.function.Function;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Common part of the wsds DAOs: runs work on the current session, in its own transaction unless
 * one is already running.
 */
public abstract class WsdsDAOSupport extends AbstractHibernateDAOImpl {

	protected <T> T inTransaction(Function<Session, T> work) {
		Session session = getCurrentSession();
		Transaction transaction = session.getTransaction();
		// Only a transaction begun here is committed or rolled back; a caller's running
		// transaction is left for the caller to end.
		boolean own = transaction == null || !transaction.isActive();
		if (own) {
			transaction = session.beginTransaction();
		}
		try {
			T result = work.apply(session);
			if (own) {
				transaction.commit();
			}
			return result;
		} catch (RuntimeException e) {
			if (own && transaction.isActive()) {
				transaction.rollback();
			}
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> List<T> list(String hql, Object... params) {
		return inTransaction(s -> (List<T>) query(s, hql, params).list());
	}

	/** First row of the query, or null. */
	protected <T> T first(String hql, Object... params) {
		List<T> rows = list(hql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	protected <T> T find(Class<T> type, Integer id) {
		// A null id returns null without opening a transaction.
		return id == null ? null : inTransaction(s -> (T) s.get(type, id));
	}

	@SuppressWarnings("unchecked")
	protected <T> T store(T entity) {
		return inTransaction(s -> (T) s.merge(entity));
	}

	private Query query(Session session, String hql, Object... params) {
		Query query = session.createQuery(hql);
		// Parameters bind by zero-based position in array order, so each ? must match its
		// argument's place.
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}
}
