package race;

/**
 * A FOTA RACE request named by its kind: 1 inquiry (0x1C00), 2 query state (0x1C04), 3 start
 * transaction (0x1C0A), 4 write state (0x1C06), 5 check agent channel (0x0CD4), 7 TWS commit
 * (0x1C11), 8 TWS query partition (0x1C14), 9 TWS query state (0x1C12), 10 TWS start transaction
 * (0x1C10), 11 TWS write state (0x1C06 with both states), 12 role switch (0x0CD7).
 */
public class RaceCommandByType extends RaceCommand {

    public RaceCommandByType(int kind) {
        this(kind, null);
    }

    public RaceCommandByType(int kind, byte[] payload) {
        super(TYPE_CMD, idOf(kind), payload);
    }

    public static int idOf(int kind) {
        switch (kind) {
            case 1:
                return 0x1C00;
            case 2:
                return 0x1C04;
            case 3:
                return 0x1C0A;
            case 4:
            case 11:
                return 0x1C06;
            case 5:
                return 0x0CD4;
            case 7:
                return 0x1C11;
            case 8:
                return 0x1C14;
            case 9:
                return 0x1C12;
            case 10:
                return 0x1C10;
            case 12:
                return 0x0CD7;
            default:
                throw new IllegalArgumentException("RACE FOTA command kind " + kind);
        }
    }
}
