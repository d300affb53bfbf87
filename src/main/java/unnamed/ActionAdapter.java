/*
 * On execute, asks the screen manager to show the selected character's level with the owner's type
 * id and 1.
 */
package unnamed;

final class ActionAdapter implements Action2
{
    private final SpriteRenderer owner;
    
    ActionAdapter(final SpriteRenderer owner) {
        super();
        this.owner = owner;
    }
    
    public final void execute() {
        ScreenManager.getInstance().show(Resources.selectedCharacter.level, owner.typeId, 1);
    }
}
