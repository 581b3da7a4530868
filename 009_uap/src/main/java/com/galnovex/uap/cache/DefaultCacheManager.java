/*
 * Registers AbstractCacheManager as a Spring component with no added behavior.
 */
package com.galnovex.uap.cache;

import org.springframework.stereotype.Component;

@Component
public class DefaultCacheManager extends AbstractCacheManager {
}
