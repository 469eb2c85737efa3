package unnamed;

// The jump's push: the forward force of a kind of jump, and how much each held tap adds
public class JumpConfig
{
	public static int tapBonus = 1;

	public static int baseForce(final int kind) { return kind * FixedMath.one; }
}
