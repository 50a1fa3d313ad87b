/*
 * Reads an animation's properties file from the classpath, loads each listed frame through
 * TextureCache and keeps the resulting SpriteAnimation under a name in a static map, which
 * getAnimation reads. Frames become GL textures, so a GL context must be current.
 */
package com.fs.graphics.anim;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads sprite animations from properties files on the classpath, such as:
 * 
 * <pre>
 * frames=frame0.png,frame1.png
 * frameTime=0.1
 * looping=true
 * </pre>
 * 
 * The frame files lie in the same folder as the properties file.
 */
public class AnimationLoader {
	private static Map<String, SpriteAnimation> animations = new HashMap<String, SpriteAnimation>();

	public static void loadAnimation(String name, String folder, String file) throws IOException {
		Properties props = new Properties();
		InputStream in = AnimationLoader.class.getClassLoader().getResourceAsStream(folder + "/" + file);
		if (in == null) {
			throw new IOException("Animation file " + folder + "/" + file + " not found");
		}
		try {
			props.load(in);
		} finally {
			in.close();
		}
		List<GlTexture> frames = new ArrayList<GlTexture>();
		// Names are trimmed, so "a.png, b.png" works; the frames key is required, as getProperty
		// returns null without it.
		for (String frame : props.getProperty("frames").split(",")) {
			String path = folder + "/" + frame.trim();
			// Each frame is cached under its full path, so loading a frame again makes a new
			// texture that replaces the cached one.
			TextureCache.loadTexture(path, path);
			frames.add(TextureCache.getTexture(path));
		}
		// Duration is frame count times frameTime; a missing looping key parses as false, and a
		// reused name replaces the earlier animation.
		animations.put(name, new SpriteAnimation(frames, Float.parseFloat(props.getProperty("frameTime")),
				Boolean.parseBoolean(props.getProperty("looping"))));
	}

	public static SpriteAnimation getAnimation(String name) {
		return animations.get(name);
	}
}
