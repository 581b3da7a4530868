/*
 * Reads positions with plain JDBC. Every query is the fixed SELECT, which joins department and
 * organisation names and filters on tenant, followed by a fragment starting with AND and ordered
 * by code. The current tenant id is always the first bound argument, and rows map to Position
 * through BeanPropertyRowMapper.
 */
package com.galnovex.uap.basedoc.position.service;

import com.galnovex.iuap.mvc.type.SearchParams;
import com.galnovex.uap.wb.entity.position.Position;
import com.galnovex.uap.wb.utils.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/** Positions of the tenant (table org_position) for the position pickers. */
@Service
public class PositionService {

	/**
	 * Left joins keep positions that have no department or organisation; dept_name and org_name
	 * are then null.
	 */
	private static final String SELECT = "SELECT p.id, p.code, p.name, p.memo, p.parentid, p.dept_id, d.name AS dept_name, p.org_id,"
			+ " o.name AS org_name, p.tenant_id FROM org_position p LEFT JOIN org_department d ON d.id = p.dept_id"
			+ " LEFT JOIN org_organization o ON o.id = p.org_id WHERE p.tenant_id = ?";

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private List<Position> query(String where, List<Object> args) {
		return jdbcTemplate.query(SELECT + where, args.toArray(), new BeanPropertyRowMapper<Position>(Position.class));
	}
	private static List<Object> tenant() {
		List<Object> args = new ArrayList<Object>();
		args.add(CommonUtils.getTenantId());
		return args;
	}

	/** Positions of the current tenant with the given ids (the tenantId argument is not used). */
	public List<Position> getByIds(String tenantId, List<String> ids) {
		// Empty input skips the query, which would otherwise produce an invalid IN ().
		if (ids == null || ids.isEmpty()) return new ArrayList<Position>();
		List<Object> args = tenant();
		StringBuilder in = new StringBuilder();
		for (String id : ids) {
			// One placeholder per id: ids [a, b] give IN (?,?) with arguments [tenant, a, b].
			in.append(in.length() == 0 ? "?" : ",?");
			args.add(id);
		}
		return query(" AND p.id IN (" + in + ") ORDER BY p.code", args);
	}

	/** Positions whose attribute (a field of Position) contains the keyword. */
	public List<Position> likeSearch(String attribute, String keyword) throws NoSuchFieldException {
		// Column names cannot be bound, so the attribute goes into the SQL text only after it
		// matches a declared field of Position; otherwise NoSuchFieldException is thrown.
		Position.class.getDeclaredField(attribute);
		List<Object> args = tenant();
		// A null keyword becomes %%, which matches every non-null value.
		args.add("%" + (keyword == null ? "" : keyword) + "%");
		return query(" AND p." + attribute + " LIKE ? ORDER BY p.code", args);
	}

	public List<Position> getByName(String name) {
		List<Object> args = tenant();
		args.add(name);
		return query(" AND p.name = ? ORDER BY p.code", args);
	}

	/** One page of the tenant's positions; the search map's code/name match by "contains", either one. */
	public Page<Position> selectAllByPageForRef(PageRequest page, SearchParams searchParams, boolean isUseDataPower) {
		List<Object> args = tenant();
		StringBuilder where = new StringBuilder();
		Map<String, Object> m = searchParams == null ? null : searchParams.getSearchMap();
		if (m != null && (m.get("code") != null || m.get("name") != null)) {
			where.append(" AND (p.code LIKE ? OR p.name LIKE ?)");
			// Either value searches both columns: code "A1" alone binds %A1% to both code and
			// name, while with both set, code and name each use their own value.
			args.add("%" + (m.get("code") == null ? m.get("name") : m.get("code")) + "%");
			args.add("%" + (m.get("name") == null ? m.get("code") : m.get("name")) + "%");
		}
		// The count wraps the same filtered query and arguments, so the total agrees with the page
		// contents.
		long total = jdbcTemplate.queryForObject("SELECT count(*) FROM (" + SELECT + where + ") t", args.toArray(), Long.class);
		// Page 2 of size 10 gives LIMIT 10 OFFSET 20.
		List<Position> content = query(where + " ORDER BY p.code LIMIT " + page.getPageSize() + " OFFSET " + page.getOffset(), args);
		return new PageImpl<Position>(content, page, total);
	}
}
