/*
 * Hands out OpenGL display list ids in blocks and reclaims any list not used during a frame.
 * beginList starts recording a new list and returns a token for it, endList closes the recording,
 * and callList replays a token's list and marks it as used. nextFrame, called once per frame,
 * frees each allocated list whose token was neither built nor called since the previous nextFrame
 * and queues its id for reuse by beginList. All state is static and shared, and while suspend is
 * set, building and calling do nothing.
 */
package com.fs.graphics.util;

import com.fs.util.DoNotObfuscate;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.lwjgl.opengl.GL11;

public class GLListManager implements DoNotObfuscate {
	/**
	 * activeLists holds the tokens built or called since the last nextFrame, allocatedLists holds
	 * every token whose id is still live, and freeLists holds released ids, reused oldest first.
	 */
	private static Set<GLListToken> activeLists = new HashSet<GLListToken>();
	private static Set<GLListToken> allocatedLists = new HashSet<GLListToken>();
	private static LinkedList<Integer> freeLists = new LinkedList<Integer>();
	// when set, no display lists are built or called
	public static boolean suspend = false;
	
	public static boolean buildingList = false;
	
	/**
	 * currListId is the next unused id in the current glGenLists block and maxListId is that
	 * block's last id; 0 means no block has been generated yet.
	 */
	private static int currListId = 0;
	private static int maxListId = 0;

	public static void nextFrame() {
		// For example, with allocated tokens {A, B, C} and only A called this frame, B and C are
		// invalidated and their ids go to the free queue.
		Set<GLListToken> staleLists = new HashSet<GLListToken>(allocatedLists);
		staleLists.removeAll(activeLists);
		
		for (GLListToken t : staleLists) {
			invalidateList(t);
		}
		
		allocatedLists.removeAll(staleLists);
		activeLists.clear();
	}

	public static void invalidateList(GLListToken t) {
		// Null or unknown tokens are ignored, so invalidating the same token twice frees its id
		// only once.
		if (t != null && allocatedLists.contains(t)) {
			freeLists.add(t.listId);
			allocatedLists.remove(t);
			activeLists.remove(t);
		}
	}

	public static boolean callList(GLListToken t) {
		if (suspend) {
			return false;
		}
        
		// Returns false for a token that has been invalidated; the caller must then build the list
		// again with beginList.
		if (t != null && allocatedLists.contains(t)) {
			GL11.glCallList(t.listId);
			activeLists.add(t);
			return true;
		}

		return false;
	}

	public static GLListToken beginList() {
		if (suspend) {
			return null;
		}
		
		if (buildingList) {
			throw new RuntimeException("Can't create nested lists using GLListManager");
		}
		
		// Asks for 1024 ids, then 512, 256 and so on down to 1, stopping at the first nonzero
		// result; e.g. a result of 5 for 1024 gives ids 5..1028, and a new block is requested once
		// 1029 is reached.
		if (currListId > maxListId || currListId == 0) {
			currListId = 0;
			for (int size = 1024; currListId == 0 && size > 0; size /= 2) {
				currListId = GL11.glGenLists(size);
				maxListId = currListId + size - 1;		
			}
            
            if (currListId == 0) {
                throw new RuntimeException("Unable to generate any gl lists");
            }
		}
		
		boolean reused = false;
		
		int listId = currListId;
		// Released ids are used before fresh ones, and currListId only advances when a fresh id is
		// taken.
		if (!freeLists.isEmpty()) {
			listId = freeLists.removeFirst();
			reused = true;
		}
		
		GLListToken token = new GLListToken(listId);
		allocatedLists.add(token);
		activeLists.add(token);
		
		// COMPILE_AND_EXECUTE runs the commands while recording them, so the frame that builds a
		// list also draws it.
		GL11.glNewList(listId, GL11.GL_COMPILE_AND_EXECUTE);
		
		if (!reused) {
			currListId++;			
		}
		
		buildingList = true;
		
		return token;
	}
	
	public static void endList() {
		if (suspend) {
			return;
		}
		
		buildingList = false;
		GL11.glEndList();
	}
	
	public static class GLListToken implements DoNotObfuscate {
		private int listId;
		/**
		 * Each token gets its own Object, so two tokens are equal only if they are the same
		 * instance; a token for a reused id never matches the stale token that held that id
		 * before.
		 */
		private Object callerToken = new Object();
		
		public GLListToken(int listId) {
			this.listId = listId;
			this.callerToken = new Object();
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((callerToken == null) ? 0 : callerToken.hashCode());
			result = prime * result + listId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GLListToken other = (GLListToken) obj;
			if (callerToken == null) {
				if (other.callerToken != null)
					return false;
			} else if (!callerToken.equals(other.callerToken))
				return false;
			if (listId != other.listId)
				return false;
			return true;
		}
	}
}
