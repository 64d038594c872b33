/*
 * Exposes the content-management operations as static calls, each of which builds a fresh CMEImp
 * and passes the caller's arguments straight to it, so the result or exception comes from that
 * object and no state carries over between calls. A single module object, built lazily by
 * getInstance, registers with the core framework through the CoreModule constructor. The static
 * API methods never read that instance, so they do not depend on getInstance having run first.
 */
package com.dorvofen.cme;

import android.content.Context;

import com.dorvofen.cme.models.PwContainer;
import com.dorvofen.cme.models.PwContainers;
import com.dorvofen.cme.models.PwContents;
import com.dorvofen.cme.models.PwSchema;
import com.dorvofen.cme.models.PwSchemas;
import com.dorvofen.cme.models.PwStructure;
import com.dorvofen.cme.models.PwStructures;
import com.dorvofen.core.CoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.exceptions.PwException;

import org.json.JSONObject;

public final class PwCMEModule extends CoreModule
{
	/**
	 * Public marker for an absent numeric argument; it equals the -1 that the no-argument
	 * getSchemas passes for both limit and offset.
	 */
	public static final int NO_VALUE = -1;
	private static PwCMEModule mInstance;
	/**
	 * Evaluates to "PwCMEModule" and is given to CoreModule as the module name.
	 */
	protected static final String PACKAGE_NAME = PwCMEModule.class.getSimpleName();

	// Must call a constructor in super class
	protected PwCMEModule()
	{
		// Reads the environment from PwCoreSession.getInstance() at construction time, so the
		// session must be obtainable before the first getInstance call.
		super(PACKAGE_NAME, Config.SDK_VERSION, "3.0.2", PwCoreSession.getInstance().getEnvironment());
	}

	/**
	 * Get the singleton instance of the CME module
	 * 
	 * @return instance of the CME module
	 */
	public static PwCMEModule getInstance()
	{
		// The first call creates the module; later calls return that same object.
		if (mInstance == null)
		{
			mInstance = new PwCMEModule();
		}
		return mInstance;
	}
	
	// CME API to expose container methods
	public static PwContainers getContainers(Context context) throws PwException
	{
		return (new CMEImp()).getContainers(context);
	}
	
	public static PwContainer getContainer(Context context, String containerId) throws PwException
	{
		return (new CMEImp()).getContainer(context, containerId);
	}	
	
	
	// CME API to expose schema methods
	public static PwSchemas getSchemas(Context context) throws PwException
	{
		return (new CMEImp()).getSchemas(context, -1, -1);
	}
	
	public static PwSchemas getSchemas(Context context, int limit, int offset) throws PwException
	{
		return (new CMEImp()).getSchemas(context, limit, offset);
	}
	
	public static PwSchema getSchema(Context context, String schemaId) throws PwException
	{
		return (new CMEImp()).getSchema(context, schemaId);
	}
	
	
	// CME API to expose structure methods
	public static PwStructures getStructures(Context context, String containerId, int depth, boolean withSchema) throws PwException
	{
		return (new CMEImp()).getStructures(context, containerId, depth, withSchema);
	}
	
	public static PwStructure getStructure(Context context, int structureId, String containerId, int depth, boolean withSchema) throws PwException
	{
		return (new CMEImp()).getStructure(context, structureId, containerId, depth, withSchema);
	}
	
	
	// CME API to expose content methods
	public static PwContents getContents(Context context, String containerId, int structureId, String parentId, int limit, int offset) throws PwException
	{
		// The three getContents overloads differ only in argument order and types:
		// getContents(ctx, "c1", 7, "p1", 10, 0) lands here, getContents(ctx, "c1", "p1", 10, 0)
		// takes the container-and-parent form, and getContents(ctx, 7, "c1", 10, 0) takes the
		// structure-first form, so swapping arguments quietly selects another overload.
		return (new CMEImp()).getContents(context, containerId, structureId, parentId, limit, offset);
	}
	
	public static PwContents getContents(Context context, String containerId, String parentId, int limit, int offset) throws PwException
	{
		return (new CMEImp()).getContents(context, containerId, parentId, limit, offset);
	}
	
	public static PwContents getContents(Context context, int structureId, String containerId, int limit, int offset) throws PwException
	{
		return (new CMEImp()).getContents(context, structureId, containerId, limit, offset);
	}
	
	public static JSONObject getContent(Context context, String containerId, String contentId) throws PwException
	{
		return (new CMEImp()).getContent(context, containerId, contentId);		
	}
	
	public static JSONObject getContent(Context context, String containerId, String contentId, int structureId) throws PwException
	{
		return (new CMEImp()).getContent(context, containerId, contentId, structureId);		
	}
	
	public static void addContent(Context context, String containerId, int structureId, String parentId, JSONObject data) throws PwException
	{
		(new CMEImp()).addContent(context, containerId, structureId, parentId, data);
	}
	
	public static void addContent(Context context, String containerId, int structureId, JSONObject data) throws PwException
	{
		(new CMEImp()).addContent(context, containerId, structureId, data);
	}
	
	/**
	 * The two updateContent overloads take structureId in different positions: an int last picks
	 * this form, and an int first picks the form that also carries parentId.
	 */
	public static void updateContent(Context context, String contentId, JSONObject newContent, int structureId) throws PwException
	{
		(new CMEImp()).updateContent(context, contentId, newContent, structureId);
	}
	
	public static void updateContent(Context context, int structureId, String contentId, String parentId, JSONObject newContent) throws PwException
	{
		(new CMEImp()).updateContent(context, structureId, contentId, parentId, newContent);
	}
	
	public static void deleteContent(Context context, String contentId, boolean traverse) throws PwException
	{
		(new CMEImp()).deleteContent(context, contentId, traverse);
	}
	
	public static void deleteContentAllChildren(Context context, String contentId) throws PwException
	{
		(new CMEImp()).deleteContentAllChildren(context, contentId);
	}

}
