/*
 * Opens a 1024x768 window and runs a demo loop that draws a grid of squares, a sprite animation, a
 * text label, two particle streams and a value graph until the window is closed or Escape is
 * pressed. Each animation, emitter and particle group is registered with the AnimationManager
 * singleton, and advanceAll moves them forward together by the measured seconds per frame. The
 * anonymous emitters add new particles into the groups they capture. Each frame clears the screen,
 * sets up a 2D projection, renders, restores the matrices, swaps buffers, sleeps 10 ms and then
 * advances time.
 */
package com.fs.graphics.test;

import com.fs.graphics.GraphicsConfig;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.anim.AnimationLoader;
import com.fs.graphics.anim.SpriteAnimation;
import com.fs.graphics.font.TextLabel;
import com.fs.graphics.font.FontLoader;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.particle.TexturedLine;
import com.fs.graphics.particle.ShapeDrawer;
import com.fs.graphics.util.GraphicsUtil;
import com.fs.graphics.util.ValueGraph;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class BasicGraphicsTest {

	
	public static void main(String[] args) throws IOException {
		// Windowed and without vsync, so the frame rate here is bounded only by the work per frame
		// and the 10 ms sleep in the loop.
		GraphicsConfig config = new GraphicsConfig();
		config.setFullscreen(false);
		config.setVSync(false);
		config.setScreenWidth(1024);
		config.setScreenHeight(768);
		config.setResizable(false);
		config.createDisplay(false, 0, 0);

		ShapeDrawer grid = new ShapeDrawer(ShapeDrawer.ShapeType.SQUARE);
		for (int i = 0; i < 400; i++) {
			// Squaring the random value skews x toward 0: x is below 100 whenever the random value
			// is below .5, so about half of the 400 squares fall in the left quarter of the 0..400
			// span.
			grid.addShape((float) Math.pow(Math.random(), 2) * 400, (float) Math.random() * 400, new Color(20, 20, 60, 255), 60);
		}
		
		BaseAnimation base = new BaseAnimation();
		base.setDuration(5f);
		base.setLooping(true);
		// The base animation is never drawn; it is registered only so that advanceAll moves its
		// progress, which drives the grid offset below.
		AnimationManager.getInstance().addAnimation(base);
		
		String testAnimName = "testanim1";
		AnimationLoader.loadAnimation(testAnimName, "com/fs/graphics/test/res", "anim.properties");
		SpriteAnimation spriteAnim = AnimationLoader.getAnimation(testAnimName);
		AnimationManager.getInstance().addAnimation(spriteAnim);
		
		String fontName = "arial20bold";
		FontLoader.loadFont(fontName, "com/fs/graphics/test/res/arial20bold.fnt");
		TextLabel label = new TextLabel("FONT TEST:\n" +		
				"This font was created using BMFont and then photoshopped using \"Bevel\" and \"Pattern Overlay\""+
				" effects.", FontLoader.getFont(fontName));
		label.setPosition(600, 568);
		label.setSize(400, 1000);
		
		final DynamicParticleGroup dpg = new DynamicParticleGroup();
		BaseParticleEmitter emitter = new BaseParticleEmitter() {
			@Override
			public void emit(float dt) {
				// Each emit call spawns 30 particles inside the box x 600..620, y 400..420, with
				// dx in [0, 150) and dy in (-150, 0], each living 3 seconds.
				for (int i = 0; i < 30; i++) {
					SmoothParticle p = new SmoothParticle(new Color(200, 130, 30, 255), 30);
					p.setX((float) Math.random() * 20 + 600);
					p.setY((float) Math.random() * 20 + 400);
					p.setDx((float) Math.random() * 150);
					p.setDy((float) Math.random() * 150 * (-1));
					p.setMaxAge(3f);
					p.setRampUpPeriod(.2f);
					dpg.add(p);
				}
			}
			
			@Override
			public void everyFrame(float dt) {
			}
			
			@Override
			public float getInterval() {
				// A new random value in [0, .25) is drawn on every call, not once per emitter.
				return (float) (Math.random() * 0.25);
			}
			
			@Override
			public boolean isDone() {
				// Never reports done, so this emitter keeps producing particles for as long as the
				// program runs.
				return false;
			}
			
		};
		AnimationManager.getInstance().addAnimation(emitter);
		AnimationManager.getInstance().addAnimation(dpg);
		
		final DynamicParticleGroup lines = new DynamicParticleGroup();
		BaseParticleEmitter linesEmitter = new BaseParticleEmitter() {
			@Override
			public void emit(float dt) {
				// Each emit call adds 10 lines from x 100..110 to x 600..610, each end at a random
				// y in 100..200, in translucent green (alpha 95).
				for (int i = 0; i < 10; i++) {
					TexturedLine p = new TexturedLine();
					p.setWidth(10);
					p.setColor(new Color(30, 100, 30, 95));
					p.setFrom(((float)Math.random() * 10) + 100, ((float)Math.random() * 100) + 100);
					p.setTo(((float)Math.random() * 10) + 600, ((float)Math.random() * 100) + 100);
					p.setMaxAge(3f);
					p.setRampUpPeriod(.2f);
					lines.add(p);
				}
			}
			
			@Override
			public void everyFrame(float dt) {
			}
			
			@Override
			public float getInterval() {
				return (float) (Math.random() * 0.25);
			}
			
			@Override
			public boolean isDone() {
				return false;
			}
			
		};
		AnimationManager.getInstance().addAnimation(linesEmitter);
		AnimationManager.getInstance().addAnimation(lines);
		
		ValueGraph graph = new ValueGraph();
		
		while (true) {
			long st = GraphicsUtil.getTimeMillis();
			GraphicsUtil.clearFrame();

			// This projection is pushed and then popped at once, so nothing is drawn under it and
			// the matrix and attribute stacks stay balanced.
			GraphicsUtil.beginOrtho(0f, 2560, 1920, 0f, 1000);
			GraphicsUtil.restoreMatrices();

			// Units match the window, with the origin at the bottom left and y growing upward.
			GraphicsUtil.beginOrtho2D(1024,768,1000);
			// The x offset is 100 plus 100 times the distance of the progress from .5, e.g.
			// progress 0 gives 150 and progress .5 gives 100.
			grid.render(100 + 100 * Math.abs(base.getProgress() - .5f), 248);
			
			dpg.render(0, 0);

			spriteAnim.render(600, 604);
			
			label.render();
			
			lines.render(0, 0);
			
			graph.render(10, 30);
			
			GraphicsUtil.restoreMatrices();
			
			// Checked after drawing but before the buffer swap; returning ends main and with it
			// the loop.
			if (Display.isCloseRequested() || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
				return;
			}

			Display.update();
			

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The elapsed time covers rendering, the swap and the sleep, e.g. 6 ms of work plus
			// the 10 ms sleep gives df = .016 seconds.
			float df = (GraphicsUtil.getTimeMillis() - st) / 1000f;		
			AnimationManager.getInstance().advanceAll(df);
			
			// The graph is fed a constant 0 each frame.
			graph.addValue(0f);
		}
	}
}
