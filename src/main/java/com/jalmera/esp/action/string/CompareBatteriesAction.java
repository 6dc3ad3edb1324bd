/*
 * Builds the data behind a compare-batteries table for the string held in the session, and passes
 * it to the view through session attributes. The form supplies one measurement item id, a
 * colon-separated list of dates and a conductance display option. These choose the column labels,
 * the dates, and which companion percentage item is paired with each value. Trend values for every
 * battery object of the string fill one row per battery, between a header row of dates and a
 * closing row of per-date averages. Any exception is logged and forwards to fatal_error.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.DataMatrixItemPair;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.measurement.TrendDataBean;
import com.jalmera.esp.model.string.StringBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

/**
 * @file CompareBatteriesAction.java <br>
 *       Action for <code>click of compare x batteries in System details screen</code> with html link. All the
 *       functionalities mentioned above are supported by this action.
 * 
 */
public class CompareBatteriesAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        // Every failure below ends in the catch at the bottom, including a ClassCastException from
        // a wrong form type or session value.
        try {

            // Get Struts DynaForm VALUE
            DynaValidatorForm df = (DynaValidatorForm) form;

            // Every result of this action is written to this session, and the JSP reads it from
            // there, not from the request.
            HttpSession session = request.getSession();

            // call for javascript funct to show div.
            session.setAttribute("ShowCompareBattDiv", "YES");

            session.setAttribute("calledTimes", 1);

            // getting string option
            String systemObjectID = null;

            // for battery trend data.
            ArrayList objectList = new ArrayList();

            // List for MeasurementTable.
            ArrayList<DataMatrixItemPair> finalList = new ArrayList<DataMatrixItemPair>();

            // get temp scale from session.
            String tempScale = (String) session.getAttribute("TEMP-SCALE-FLAG");

            // getting values from jsp form
            String item1 = "";
            // An empty string means no item was picked; with an empty item the action builds only
            // a header row of placeholders.
            item1 = df.getString("item");
            df.getString("dateRange");

            // Dates arrive as one string separated by colons; an empty string is replaced by
            // placeholder dates further down.
            String selectedDate = df.getString("selectedDate");
            // Only the conductance items read this option; "t-comp" selects the
            // temperature-compensated companion, and any other value selects the plain percentage
            // one.
            String conductanceDisplayOption = df.getString("conductanceDisplayOption");

            String itemName = "";
            String itemName2 = "";
            MeasurementItem tempItem = new MeasurementItem();

            // Item ids arrive as text, so a non-numeric id makes Integer.parseInt throw
            // NumberFormatException, which ends in the fatal_error forward.
            if (!item1.equals("")) {
                tempItem.load(Integer.parseInt(item1), request.getLocale().getLanguage());
                itemName = tempItem.getItemName();
                // For cell conductance the loaded name is replaced by fixed labels, and itemName2
                // becomes the label of the companion percentage column chosen by the display
                // option. Other items leave itemName2 empty.
                if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE)) {
                    itemName = "Micro Ohms";
                    if (conductanceDisplayOption.equals("t-comp")) {
                        itemName2 = "T-Comp % Micro Ohms";
                    } else {
                        itemName2 = "% Micro Ohms";
                    }
                }
            } else {
                itemName = "--";
            }

            // tokenize date list with id.
            String[] dateArray = selectedDate.split(":");

            // for removing duplicate dates.
            dateArray = new TreeSet<String>(Arrays.asList(dateArray)).toArray(new String[0]);

            // store selected date
            session.setAttribute("COMPARE-SELECTED-DATE-STRING", selectedDate);

            // getting measurement
            if (!df.getString("item").equals("") && !selectedDate.equals("")) {
                // The user's item is kept only when both the item and the date list are non-empty;
                // if either is empty, cell voltage is stored instead.
                session.setAttribute("ITEM-ID-MEASUREMENT", df.getString("item"));
            } else {

                // default item id in case of no trend data present.
                session.setAttribute("ITEM-ID-MEASUREMENT", Constant.ITEM_CELL_VOLTAGE);

                // Five "--" columns give the header row placeholder dates, so the table keeps its
                // shape when nothing is selected. The battery loop is skipped because the same
                // emptiness test guards it.
                dateArray = new String[5];

                dateArray[0] = "--";
                dateArray[1] = "--";
                dateArray[2] = "--";
                dateArray[3] = "--";
                dateArray[4] = "--";
            }

            // Holds the sorted dates with duplicates removed, or the five placeholders. For
            // example "b:a:b" becomes {"a","b"}, since the TreeSet both drops repeats and orders
            // by string comparison.
            session.setAttribute("COMPARE-SELECTED-DATE", dateArray);

            // now we deal with the selected string.
            StringBean string = (StringBean) session.getAttribute("STRING");

            // if string is null, no string is selected.
            if (string == null) {
                // Stored under "error" as a message key, which the error forward then shows.
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // get selected string ID
            systemObjectID = string.getStringID();

            // user must be login
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                // This check runs after several session attributes are already written, so a
                // logged-out request still leaves the div flag and the dates in the session.
                return mapping.findForward("login");
            }

            // get battery obj for string
            MeasurementService.GetBatteryObjectIDList(objectList, systemObjectID);

            new MeasurementBean();
            MeasurementItem item = new MeasurementItem();
            // Not null here, because the login check above returns when the attribute is missing.
            String userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();

            // Fills the internal item list of item for this user and the request language; that
            // list is filtered below.
            item.BuildMeasurementItemList(3, 1, userID, request.getLocale().getLanguage());

            // Get LastMeasurement Items
            ArrayList<String> itemListInUse = new ArrayList<String>();
            // Collects, as strings, the ids of the items last measured on this string; an empty
            // result means the string has no measurements yet.
            MeasurementService.GetLastMeasurementItemIdList(itemListInUse, systemObjectID);
            // Falls back to a fixed set of item ids, including the literal "36000", so the item
            // choice still has entries for a string with no measurements.
            if (itemListInUse.isEmpty()) {
                // Add default Items
                itemListInUse.add(Constant.ITEM_CELL_VOLTAGE);
                itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE);
                itemListInUse.add(Constant.ITEM_STRAP_RESISTANCE);
                itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE_P);
                itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE_PTC);
                itemListInUse.add(Constant.ITEM_CELL_TEMPERATURE);
                itemListInUse.add("36000");
            }
            // extract measurement items used by this string
            ArrayList<MeasurementItem> selectedMeasurementItem = new ArrayList<MeasurementItem>();
            // Keeps only the built items whose numeric id, turned into text, appears in
            // itemListInUse. The order follows the built list, not itemListInUse.
            Iterator<MeasurementItem> iItemList = item.getItemList().iterator();
            while (iItemList.hasNext()) {
                MeasurementItem measurementItem = iItemList.next();
                if (itemListInUse.contains(Integer.toString(measurementItem.getItemID()))) {
                    selectedMeasurementItem.add(measurementItem);
                }
            }
            // set selected items to session
            session.setAttribute("SELECTED-MEASUREMENT-ITEM", selectedMeasurementItem);

            // data from trend data iterate...

            Iterator itObject = objectList.iterator();

            // for first row into arraylist
            int i = 0;
            // Header row: battery index 0 and one entry per date, carrying the item id, the item
            // label and the companion label but no values.
            DataMatrixItemPair tempData = new DataMatrixItemPair();
            tempData.setBatteryIndex(0);
            // loop to create date
            for (int l = 0; l < dateArray.length; l++) {
                tempData.addValue(dateArray[l], item1, itemName, "", "", itemName2, "", "", "");
            }

            // The header is always added, so finalList has at least one row and the battery rows
            // start at index 1.
            finalList.add(tempData);
            i++;

            // only if item and selectd date is availble only then loop battery data.
            if (!selectedDate.equals("") && !item1.equals("")) {
                // One pass per battery object returned for the string; objectList holds
                // TrendDataBean entries.
                while (itObject.hasNext()) {
                    TrendDataBean tdbean = (TrendDataBean) itObject.next();

                    // Resolves a battery spec from the location at battery index 1 of the string,
                    // which is the same on every pass.
                    String batteryId = LocationService.getBatteryId(LocationService.GetLocationIDByBatteryIndex(
                            systemObjectID, 1));
                    String batterySpecId = null;
                    if (batteryId != null) {
                        batterySpecId = BatteryService.GetBatterySpecID(batteryId);
                    }
                    BatterySpecBean bean1 = null;
                    if (batterySpecId != null) {
                        bean1 = new BatterySpecBean();
                        bean1.DetailBatterySpec(batterySpecId);
                    }

                    // The baseline comes from the location that matches this battery's own
                    // sequence number and the selected item, and it feeds the reference column
                    // below.
                    String baseLine = MeasurementService.GetBaseLine(LocationService.GetLocationIDByBatteryIndex(
                            systemObjectID, tdbean.getSequenceNum()), Integer.parseInt(item1));
                    StringBuilder strbld = null;

                    // for measurement table

                    DataMatrixItemPair tmpItem = new DataMatrixItemPair();
                    strbld = new StringBuilder();

                    // loop for date and item id
                    if (i > 0 && !item1.equals("")) {

                        // status
                        SystemObject so = new SystemObject();
                        // The alarm state is read from the location at the running row index i:
                        // the first battery row uses index 1, the second index 2, and so on.
                        so.DetailSystemObject(LocationService.GetLocationIDByBatteryIndex(systemObjectID, i));
                        // setting battery index.
                        tmpItem.setBatteryIndex(i);
                        // setting its status
                        tmpItem.setBatteryStatus(so.getAlarmState());

                        // setting reference.

                        // 30100=Micro-Ohms
                        if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE)
                                || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)) {
                            // Conductance and voltage items, including their A, B and C variants,
                            // show the stored baseline as their reference. Percentage items show
                            // "100" and every other item shows "--".
                            strbld.append(String.valueOf(baseLine));
                            tmpItem.setReference(strbld.toString());
                        } else if (item1.equals(Constant.ITEM_CELL_VOLTAGE) || item1.equals(Constant.ITEM_CELL_A_VOLTAGE) || item1.equals(Constant.ITEM_CELL_B_VOLTAGE)
                                || item1.equals(Constant.ITEM_CELL_C_VOLTAGE)) {
                            strbld.append(String.valueOf(baseLine));
                            tmpItem.setReference(strbld.toString());
                            // 30700=% G//30800=T-Comp % G and their per-path variants
                        } else if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P)
                                || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P)
                                || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC)
                                || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)) {
                            // Percentage items are relative, so their reference is the fixed value
                            // "100".
                            strbld.append("100");
                            tmpItem.setReference(strbld.toString());
                        } else {
                            tmpItem.setReference("--");
                        }

                        // items outside this list are shown as plain values,
                        // the rest are rounded and paired with a % G value.
                        if (!item1.equals(Constant.ITEM_CELL_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)
                                && !item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)
                                && !item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)
                                && !item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) && !item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)
                                && !item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) && !item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)
                                && !item1.equals("30301") && !item1.equals("30302") && !item1.equals("30303")) {

                            // Plain branch: each date's value is converted by Utility.TempType
                            // with the scale taken from the session. It is stored unrounded, with
                            // blank companion fields.
                            for (int l = 0; l < dateArray.length; l++) {

                                Float fvalue = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                        dateArray[l], Integer.parseInt(item1));

                                float tmpValue = Utility.TempType(fvalue, Integer.parseInt(item1), tempScale);

                                tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf(tmpValue), "", "", "",
                                        "", "");
                            }
                        } else {

                            // Paired branch: the main value is rounded by Math.rint, which rounds
                            // half to even (2.5 gives 2, 3.5 gives 4), and then cast to int for
                            // display.
                            for (int l = 0; l < dateArray.length; l++) {

                                Float fvalue = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                        dateArray[l], Integer.parseInt(item1));
                                float tmpValue = (float) Math.rint(Utility.TempType(fvalue, Integer.parseInt(item1),
                                        tempScale));
                                // Only cell conductance honours the display option. The A, B and C
                                // path items pair with 30710, 30720 and 30730, and every other
                                // paired item pairs with 30700.
                                if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE)) {
                                    // get reference data.
                                    if (conductanceDisplayOption.equals("t-comp")) {
                                        // With "t-comp", the companion is the
                                        // temperature-compensated percentage item, and its id is
                                        // passed both to the query and to TempType.
                                        Float fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                                dateArray[l], Integer.parseInt(Constant.ITEM_CELL_CONDUCTANCE_PTC));

                                        float tmpValue2 = (float) Math.rint(Utility.TempType(fvalue2,
                                                Integer.parseInt(Constant.ITEM_CELL_CONDUCTANCE_PTC), tempScale));

                                        // The fifth to seventh arguments carry the companion item
                                        // id, its label and its rounded value. The label is left
                                        // empty here because the header already holds itemName2.
                                        tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf((int) tmpValue),
                                                Constant.ITEM_CELL_CONDUCTANCE_PTC, "", String.valueOf((int) tmpValue2), "", "");
                                    } else {

                                        Float fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                                dateArray[l], 30700);
                                        // The plain option pairs cell conductance with item 30700
                                        // under the "% G" label.
                                        float tmpValue2 = (float) Math.rint(Utility.TempType(fvalue2, 30700, tempScale));

                                        tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf((int) tmpValue),
                                                Constant.ITEM_CELL_CONDUCTANCE_P, "% G", String.valueOf((int) tmpValue2), "", "");
                                    }
                                } else if (item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE)) {

                                    // Path A pairs its conductance with item 30710, labelled "A %
                                    // G".
                                    Float fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                            dateArray[l], 30710);
                                    float tmpValue2 = (float) Math.rint(Utility.TempType(fvalue2, 30700, tempScale));

                                    tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf((int) tmpValue),
                                            Constant.ITEM_CELL_A_CONDUCTANCE_P, "A % G", String.valueOf((int) tmpValue2), "", "");
                                } else if (item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE)) {

                                    // Path B pairs with item 30720, labelled "B % G".
                                    Float fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                            dateArray[l], 30720);
                                    float tmpValue2 = (float) Math.rint(Utility.TempType(fvalue2, 30700, tempScale));

                                    tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf((int) tmpValue),
                                            Constant.ITEM_CELL_B_CONDUCTANCE_P, "B % G", String.valueOf((int) tmpValue2), "", "");
                                } else if (item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)) {
                                    // Path C pairs with item 30730, labelled "C % G".
                                    Float fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                            dateArray[l], 30730);
                                    float tmpValue2 = (float) Math.rint(Utility.TempType(fvalue2, 30700, tempScale));

                                    tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf((int) tmpValue),
                                            Constant.ITEM_CELL_C_CONDUCTANCE_P, "C % G", String.valueOf((int) tmpValue2), "", "");
                                } else {
                                    // Every remaining paired item, such as the percentage items
                                    // themselves, pairs with 30700 and the cell conductance
                                    // percentage id.
                                    Float fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(),
                                            dateArray[l], 30700);
                                    float tmpValue2 = (float) Math.rint(Utility.TempType(fvalue2, 30700, tempScale));

                                    tmpItem.addValue(dateArray[l], item1, itemName, String.valueOf((int) tmpValue),
                                            Constant.ITEM_CELL_CONDUCTANCE_P, "% G", String.valueOf((int) tmpValue2), "", "");
                                }
                            }
                        }
                    }

                    // The row is added even when the branch above was skipped, and i advances so
                    // the next battery gets the next index.
                    finalList.add(tmpItem);
                    i++;
                }

                // loop for avg...for each date.

                DataMatrixItemPair tmpItem = new DataMatrixItemPair();

                // The average row takes the index after the last battery. With three batteries,
                // the header leaves i at 1, the battery rows raise it to 4, and this row gets 4.
                tmpItem.setBatteryIndex(i);
                for (int l = 0; l < dateArray.length; l++) {
                    float tot = 0;
                    float targetaverage2 = 0;
                    int count = 0;
                    float average1 = 0;
                    float average2 = 0;

                    // plain average for items outside the paired % G list
                    if (!item1.equals(Constant.ITEM_CELL_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)
                            && !item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)
                            && !item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE) && !item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)
                            && !item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) && !item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)
                            && !item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) && !item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) && !item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)
                            && !item1.equals("30301") && !item1.equals("30302") && !item1.equals("30303")) {

                        // The battery loop above used up the iterator, so each date needs a fresh
                        // one.
                        itObject = objectList.iterator();

                        while (itObject.hasNext()) {
                            TrendDataBean tdbean = (TrendDataBean) itObject.next();
                            Float fvalue = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                    Integer.parseInt(item1));
                            // Values are converted to the user's temperature scale like the rows
                            // above.
                            tot = tot + Utility.TempType(fvalue, Integer.parseInt(item1), tempScale);
                            // count ends equal to the number of battery objects. With none,
                            // tot/count is 0/0, which is NaN, and Math.round of NaN yields 0, so
                            // the average shows 0.0.
                            count++;

                        }

                        // Rounds to three decimals: a total of 6.37 over a count of 3 gives
                        // 2.12333, times 1000 is 2123.33, Math.round gives 2123, and dividing by
                        // 1000 gives 2.123.
                        average1 = (float) java.lang.Math.round((tot / count) * 1000) / 1000;

                        // The average goes in the eighth argument; the ninth stays at 0 because
                        // plain items have no companion.
                        tmpItem.addValue(dateArray[l], "", itemName, "", "", itemName2, "", String.valueOf(average1),
                                String.valueOf(average2));
                    } else {
                        itObject = objectList.iterator();
                        while (itObject.hasNext()) {
                            TrendDataBean tdbean = (TrendDataBean) itObject.next();
                            Float fvalue = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                    Integer.parseInt(item1));

                            Float fvalue2;
                            // The companion id picked here matches the one each battery row was
                            // paired with, so the second average lines up with the companion
                            // column.
                            if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE) && conductanceDisplayOption.equals("t-comp")) {
                                fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                        30800);
                            } else if (item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE)) {
                                fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                        30710);
                            } else if (item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE)) {
                                fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                        30720);
                            } else if (item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)) {
                                fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                        30730);
                            } else {
                                fvalue2 = MeasurementService.GetTrendDataList(tdbean.getSystemObjectID(), dateArray[l],
                                        30700);
                            }

                            // The second average sums the same companion item that the rows above
                            // paired with.
                            tot = tot + (fvalue);
                            // Unlike the plain branch, both sums add the stored values without
                            // TempType conversion.
                            targetaverage2 = targetaverage2 + (fvalue2);
                            count++;
                        }

                        // Both averages are rounded half to even and shown as int: a total of 25
                        // over 2 batteries gives 12.5, and rint gives 12. With no batteries, NaN
                        // casts to 0.
                        average1 = (float) Math.rint(tot / count);
                        average2 = (float) Math.rint(targetaverage2 / count);
                        tmpItem.addValue(dateArray[l], "", itemName, "", "", itemName2, "",
                                String.valueOf((int) average1), String.valueOf((int) average2));
                    }
                }
                // Added only when both an item and dates are set, so an empty selection leaves
                // just the header row.
                finalList.add(tmpItem);
            }

            // i is 1 when only the header row exists. Otherwise it equals the average row's index,
            // which is one more than the battery count.
            session.setAttribute("COMPARE-BATTERY-INDEX", i);
            session.setAttribute("COMPARE-BATTERY-MEASUREMENTS-LIST", finalList);
            // Stored so that a later request can restore the conductance display choice.
            session.setAttribute("COMPARE-SELECTED-CONDUCTANCE-DISPLAY-OPTION", conductanceDisplayOption);

            return mapping.findForward("success");

        } catch (Exception e) {
            // The stack trace goes to standard error and the message to the servlet log; the
            // message is then put under "error" for the fatal_error page.
            e.printStackTrace();
            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
