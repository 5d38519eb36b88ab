/*
 * Times nested pieces of work as named entries. An open stack starts with the root entry and then
 * holds started entries or nested profiles. The start, end and endLastStarted calls first hand off
 * to a nested profile on top, so they act on the innermost open level. Ending moves an item from
 * the open stack to a completed stack, which toString walks in the order items finished, indenting
 * nested profiles one tab deeper.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.unit.time;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.time.ElapsedTime;

import java.util.Enumeration;
import java.util.Stack;

/**
 * Use for determining the profile of an execution thread
 */
public class ExecutionProfile {
	/*--------------------------------------------* 
	 | 				Instance Fields				  |
	 *--------------------------------------------*/
	private Stack entryStack = new Stack();
	/**
	 * Receives items as they finish, in finishing order. Nothing is removed from it, so it also
	 * sets the order in which toString prints them.
	 */
	private Stack completedEntryStack = new Stack();
	/**
	 * Created and pushed onto the open stack by the constructor; its timer is started by the first
	 * start or startExecutionProfile call, or by start().
	 */
	private Entry rootEntry;
	
	/*---------------------------------* 
	 | 				Contructors		   |
	 *---------------------------------*/
	public ExecutionProfile(String id){
		rootEntry = new Entry(id);
		entryStack.push(rootEntry);
	}
	
	/*----------------------------------------* 
	 | 				Accessor Methods		  |
	 *----------------------------------------*/
	public ElapsedTime getTotalTime(){
		// Returns the root's own ElapsedTime object rather than a reading taken at this moment.
		return rootEntry.elapsedTime;
	}
	
	public String getId(){
		return rootEntry.getId();
	}
	
	/**
	 * Lets callers skip start(): the first start or startExecutionProfile call begins timing the
	 * whole profile.
	 */
	private void ensureRootStarted(){
		if (!rootEntry.isStarted()){
			rootEntry.start();
		}
	}
	
	/*------------------------------------------* 
	 | 	Main Usage Methods					 	|
	 *------------------------------------------*/
	/**
	 * Will start an item with the identifier gathering profile info.
	 * @param id
	 */
	public void start(String id){
		ensureRootStarted();
		Object topItem = entryStack.peek();
		
		// Hands off so that entries started while a nested profile is open are recorded inside
		// that profile.
		if (topItem instanceof ExecutionProfile){
			((ExecutionProfile)topItem).start(id);
		}
		else{
			Entry entry = new Entry(id);
			entry.start();
			this.entryStack.push(entry);
		}
	}
	
	public void startExecutionProfile(String id){
		ensureRootStarted();
		Object topItem = entryStack.peek();
		if (topItem instanceof ExecutionProfile){
			((ExecutionProfile)topItem).startExecutionProfile(id);
		}
		else{
			// The new profile's root is started at once, so its time counts from this call rather
			// than from its first entry.
			ExecutionProfile p = new ExecutionProfile(id);
			this.entryStack.push(p);
			p.start();
		}
	}
	
	/**
	 * Adds an already built profile straight to the completed items, so it is printed but is never
	 * timed or ended by this profile.
	 */
	public void addExecutionProfile(ExecutionProfile p){
		completedEntryStack.push(p);
	}
	
	
	/**
	 * Stops accumulating profile information (time)
	 */
	public void end(String id){
		// The id is not checked: whatever is innermost on top is closed. For example, start("a"),
		// start("b"), end("a") stops b and leaves a open.
		Object topItem = entryStack.peek();
		
		if (topItem instanceof ExecutionProfile){
			((ExecutionProfile)topItem).end(id);
		}
		else{
			//Stop the top of the stack
			Entry entry = (Entry)topItem;
			entry.stop();
			
			//Move the entry to the completed stack
			completedEntryStack.push(entryStack.pop());
		}
	}
	
	/**
	 * Stops accumulating profile information (time) on the most recent
	 */
	public void endLastStarted(){
		Object topItem = entryStack.peek();
		
		if (topItem instanceof ExecutionProfile){
			((ExecutionProfile)topItem).endLastStarted();
		}
		else{
			//Stop the top of the stack
			Entry entry = (Entry)topItem;
			entry.stop();
			
			//Move the entry to the completed stack
			completedEntryStack.push(entryStack.pop());
		}
	}
	
	/**
	 * Unlike end, this matches by id. It descends through nested profiles to the one whose top is
	 * an entry; if that profile has the id, its root is stopped and it is popped into the parent's
	 * completed items. Otherwise the search goes on inside it.
	 */
	public void endExecutionProfile(String id){
		Object topItem = entryStack.peek();
		if (topItem instanceof ExecutionProfile){
			ExecutionProfile p = (ExecutionProfile)topItem;
			
			if (p.entryStack.size() > 0 && p.entryStack.peek() instanceof ExecutionProfile){
				p.endExecutionProfile(id);
			}
			else{
				if (id.equals(p.getId())){
					p.end();
					this.completedEntryStack.push(this.entryStack.pop());
				}
				else{
					p.endExecutionProfile(id);
				}
			}
		}
		else if (topItem instanceof Entry){
			//If there isn't a profile, then we end the entry
			Entry entry = (Entry)topItem;
			// With no nested profile on top, the innermost entry is closed whatever the id.
			this.end(entry.getId());
		}
	}
	
	/**
	 * Starts the gathering of all information. 
	 */
	public void start(){
		if (!rootEntry.isStarted()){
			rootEntry.start();
		}
	}
	
	/**
	 * Stops the gather of all information. 
	 */
	public void end(){
		this.rootEntry.stop();
	}
	
	public String toString(){
		return toString("");
	}
	
	
	/**
	 * Each completed entry becomes one tabbed line under the dashes. A nested profile prints its
	 * own header and items one tab further in. For example, after start("a"), start("b"),
	 * end("b"), end("a"), b is listed before a.
	 */
	public String toString(String indention){
		StringBuffer sb = new StringBuffer();

		sb.append(indention).append(rootEntry.toString()).append(Text.lineSeparator());
		sb.append(indention).append("------------------------------------").append(Text.lineSeparator());

		Enumeration e = completedEntryStack.elements();
		while (e.hasMoreElements()){
			Object o = e.nextElement();
			if (o instanceof ExecutionProfile){
				sb.append(((ExecutionProfile)o).toString(indention + "\t" ));
			}
			else{
				sb.append(indention).append("\t").append(o).append(Text.lineSeparator());
			}
		}
		
		return sb.toString();	
	}
	
	/*-----------------------------------------* 
	 | 						Entry Class			 |
	 *-----------------------------------------*/
	private static class Entry {
		/*--------------------------------------------------------* 
		 | 						Instance Fields					  |
		 *--------------------------------------------------------*/
		private ElapsedTime elapsedTime = new ElapsedTime();
		private String id;
		
		/*---------------------------------------* 
		 | 				Constructors			 |
		 *---------------------------------------*/
		public Entry(String id){
			this.id = id;
		}
		
		/*-------------------------------------------------------------* 
		 | 					Accessors and Helper Methods			   |
		 *-------------------------------------------------------------*/
		public boolean isStarted(){
			return elapsedTime.isStarted();
		}
		
		public void start(){
			// The guard means a repeat start does not call elapsedTime.start again.
			if (!elapsedTime.isStarted()){
				elapsedTime.start();
			}
		}
		
		public void stop(){
			if (!elapsedTime.isStopped()){
				elapsedTime.stop();
			}
		}
		
		public String toString(){
			return toString("");
		}
		
		public String getId(){
			return this.id;
		}
		
		public String toString(String indention){
			return indention + "[" + elapsedTime.getMilliseconds() + "ms.] " + id;
		}
	}
	
}
