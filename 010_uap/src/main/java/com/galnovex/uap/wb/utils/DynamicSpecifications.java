/*
 * Turns a collection of search filters into a JPA Criteria specification for Spring Data queries.
 * Each filter's dotted field name is resolved to a nested attribute path of the root entity, and
 * its operator becomes one predicate. All predicates are joined with AND. With no filters, or none
 * that produce a predicate, the specification matches every row; the entity class parameter only
 * fixes the generic type.
 */
package com.galnovex.uap.wb.utils;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springside.modules.utils.Collections3;

/**
 * 查询过滤类 多条件拼接
 *
 */
public class DynamicSpecifications {


    /**
     * where 动态拼接过滤器
     * @param filters  页面查询条件封装扩展集合
     * @param entityClazz 实体泛型
     * @param <T>
     * @return
     */
    public static <T> Specification<T> bySearchFilter(final Collection<SearchFilter> filters, final Class<T> entityClazz) {
        return new Specification<T>() {
            @Override
            public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
                // Null or empty filters fall through to the always-true conjunction.
                if (Collections3.isNotEmpty(filters)) {

                    List<Predicate> predicates = Lists.newArrayList();
                    for (SearchFilter filter : filters) {
                        // nested path translate, 如Task的名为"user.name"的filedName, 就会转成为user表的name属性, 即user.get("name")
                        String[] names = StringUtils.split(filter.fieldName, ".");
                        // Each dot segment steps one attribute deeper, so "user.name" becomes
                        // root.get("user").get("name").
                        Path<String> expression = root.get(names[0]);
                        for (int i = 1; i < names.length; i++) {
                            expression = expression.get(names[i]);
                        }

                        // logic operator
                        switch (filter.operator) {
                            case EQ: // =
                                predicates.add(builder.equal(expression, filter.value));
                                break;
                            case LIKE:
                                // The value is wrapped on both sides for a substring match, so
                                // "ab" becomes "%ab%". Any % or _ inside the value still acts as a
                                // wildcard.
                                predicates.add(builder.like(expression,"%"+filter.value+"%"));
                                break;
                            case GT: // >
                                // Raw casts let the comparison take any Comparable value, such as
                                // a number or date, even though the path is typed as String. The
                                // value must suit the attribute's type when the query runs.
                                predicates.add(builder.greaterThan((Path) expression, (Comparable) filter.value));
                                break;
                            case LT: // <
                                predicates.add(builder.lessThan((Path) expression, (Comparable) filter.value));
                                break;
                            case GTE: // >=
                                predicates.add(builder.greaterThanOrEqualTo((Path) expression, (Comparable) filter.value));
                                break;
                            case LTE: // <=
                                predicates.add(builder.lessThanOrEqualTo((Path) expression, (Comparable) filter.value));
                                break;
                            case NOTEQ: //!=
                                predicates.add(builder.notEqual(expression, filter.value));
                                break;
                            case IN: //IN
                                CriteriaBuilder.In<String> fildIn = builder.in(expression);
                                // The value must be a List. A null or empty list adds no
                                // predicate, so the filter is ignored rather than matching
                                // nothing.
                                List<String> val = (List<String>) filter.value;
                                if(val != null && !val.isEmpty()){
                                    for (String v : val) {
                                        fildIn.value(v);
                                    }
                                    predicates.add(fildIn);
                                }

                                break;
                            case NOTIN: //NOT IN
                                CriteriaBuilder.In<String> fildNotIn = builder.in(expression);
                                List<String> notval = (List<String>) filter.value;
                                if(notval != null && !notval.isEmpty()){
                                    for (String v : notval) {
                                        fildNotIn.value(v);
                                    }
                                    // Same list handling as IN, wrapped in NOT; an empty list is
                                    // likewise skipped.
                                    predicates.add(builder.not(fildNotIn));
                                }
                                break;
                        }
                    }


                    // 将所有条件用 and 联合起来
                    if (!predicates.isEmpty()) {
                        // Operators not handled in the switch add nothing, and the filters are
                        // combined only with AND.
                        return builder.and(predicates.toArray(new Predicate[predicates.size()]));
                    }
                }

                return builder.conjunction();
            }
        };
    }
}
