/* Stand-in for the maker's push protocol location record (not served by any registry); the LBS interface only names the type. */
package com.galnovex.protocol;

public class LocationUPush {
}
