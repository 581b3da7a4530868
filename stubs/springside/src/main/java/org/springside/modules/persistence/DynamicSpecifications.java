/*
 * Stand-in for springside 4 core org.springside.modules.persistence.DynamicSpecifications (not served by any
 * registry): turns SearchFilters into a JPA Specification whose predicates are joined with AND.
 */
package org.springside.modules.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class DynamicSpecifications {

	public static <T> Specification<T> bySearchFilter(final Collection<SearchFilter> filters, final Class<T> entityClazz) {
		return new Specification<T>() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
				if (filters == null || filters.isEmpty()) {
					return builder.conjunction();
				}
				List<Predicate> predicates = new ArrayList<Predicate>();
				for (SearchFilter filter : filters) {
					String[] names = StringUtils.split(filter.fieldName, ".");
					Path expression = root.get(names[0]);
					for (int i = 1; i < names.length; i++) {
						expression = expression.get(names[i]);
					}
					Object value = filter.value;
					switch (filter.operator) {
					case EQ:
						predicates.add(builder.equal(expression, value));
						break;
					// NEQ, NOTEQ, IN and NOTIN are handled only in this stub; springside's own
					// SearchFilter.Operator has just EQ, LIKE, GT, LT, GTE and LTE, so filters
					// using these four operators cannot be built against the real class.
					case NEQ:
					case NOTEQ:
						predicates.add(builder.notEqual(expression, value));
						break;
					case LIKE:
						predicates.add(builder.like(expression, "%" + value + "%"));
						break;
					case GT:
						predicates.add(builder.greaterThan(expression, (Comparable) value));
						break;
					case LT:
						predicates.add(builder.lessThan(expression, (Comparable) value));
						break;
					case GTE:
						predicates.add(builder.greaterThanOrEqualTo(expression, (Comparable) value));
						break;
					case LTE:
						predicates.add(builder.lessThanOrEqualTo(expression, (Comparable) value));
						break;
					case IN:
					case NOTIN:
						Collection<?> values = value instanceof Collection ? (Collection<?>) value
								: value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
						if (values.isEmpty()) {
							break;
						}
						Predicate in = expression.in(values);
						predicates.add(filter.operator == SearchFilter.Operator.IN ? in : builder.not(in));
						break;
					}
				}
				if (predicates.isEmpty()) {
					return builder.conjunction();
				}
				return builder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
	}
}
