package app.data;

import java.util.List;

/**
 * 节假日与调休日
 */
public class HolidayInfo {

    public List<String> holidays;
    public List<String> rests;
}
