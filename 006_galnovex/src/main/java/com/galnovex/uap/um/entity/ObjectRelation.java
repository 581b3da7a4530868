/*
 * Empty class with no members, so it carries no state or behaviour.
 */
package com.galnovex.uap.um.entity;

public class ObjectRelation {

}
