/*
 * Maps the same pub_tenant table as Tenant, but only its id, name, code, full name and state
 * columns, giving a narrower view of a tenant row. It keeps the length and pattern checks and has
 * no non-blank checks. It also has no version field, so it takes no part in the optimistic check
 * that Tenant performs. The named query SimpleTenant.findAll loads every row.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "pub_tenant")
@NamedQuery(name = "SimpleTenant.findAll", query = "SELECT p FROM SimpleTenant p")
public class SimpleTenant implements Serializable {

	/** The "serialVersionUID" field. */
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "tenant_id")
	private String tenantId;
	
	@Length(max = 64, message = "{Tenant.tenantName.constraints.Length.message}")
	@Column(name = "tenant_name")
	private String tenantName;
	
	/**
	 * The pattern is an alternation matched against the whole value. A value passes if it is only
	 * whitespace (including the empty string), or a lowercase letter followed by 1 to 15 lowercase
	 * letters or digits. So 'acme01' passes, while 'Acme' and the single letter 'a' fail. Null
	 * also passes, because no NotBlank is set here.
	 */
	@Column(name = "tenant_code")
	@Pattern(regexp = "^(\\s*)|[a-z][a-z0-9]{1,15}$", message = "{Tenant.tenantCode.constraints.Pattern.message}")
	private String tenantCode;
	
	@Length(max = 255, message = "{Tenant.tenantFullname.constraints.Length.message}")
	@Column(name = "tenant_fullname")
	private String tenantFullname;
	
	@Column(name = "tenant_states")
	private int tenantStates;
	
	/** The static "TENANTID" field. */
	public static final String TENANTID = "tenantId";

	/** The static "TENANTCODE" field. */
	public static final String TENANTCODE = "tenantCode";
	
	/** The static "TENANTNAME" field. */
	public static final String TENANTNAME = "tenantName";
	
	/** The static "TENANTFULLNAME" field. */
	public static final String TENANTFULLNAME = "tenantFullname";
	
	/** The static "TENANTSTATES" field. */
	public static final String TENANTSTATES = "tenantStates";

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getTenantFullname() {
		return tenantFullname;
	}

	public void setTenantFullname(String tenantFullname) {
		this.tenantFullname = tenantFullname;
	}

	public int getTenantStates() {
		return tenantStates;
	}

	public void setTenantStates(int tenantStates) {
		this.tenantStates = tenantStates;
	}

}
