/*
 * Base of a draw command tree. execute runs beforeExecute, then the command's own drawing, then
 * each child in insertion order. afterExecute runs in a finally block, so it pairs with
 * beforeExecute even when drawing throws.
 */
package garvalor.mobile.platform.charts.draw;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.graphics.IGraphics;

public abstract class DrawCommand {
    protected ArrayList<DrawCommand> children = null;

    /**
     * The list is created on first call even when the command is null; null commands are skipped,
     * so builders can pass optional results straight in.
     */
    public void addChildCommand(DrawCommand command) {
        if (children == null) {
            this.children = new ArrayList<DrawCommand>();
        }

        if (command != null) {
            children.add(command);
        }
    }

    public void execute(IGraphics g) {
        beforeExecute(g);
        try {
            executeInternal(g);
            if (this.children != null) {
                for (DrawCommand command : children) {
                    command.execute(g);
                }
            }
        } finally {
            afterExecute(g);
        }
    }

    protected void beforeExecute(IGraphics g) {

    }

    protected abstract void executeInternal(IGraphics g);

    protected void afterExecute(IGraphics g) {

    }

    /**
     * Run over all child commands and execute them.
     */
    public void executeChildrenCommands(IGraphics g) {
        // Runs only the children, skipping this command's hooks and its own executeInternal.
        if (children != null) {
            for (DrawCommand command : children) {
                command.execute(g);
            }
        }
    }
}
