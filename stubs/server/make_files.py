#!/usr/bin/env python3
"""Writes the API stand-in's served files (stubs/server/data/files): tiny .xlsx templates and
solid-colour placeholder PNGs. Output is byte-for-byte repeatable. Run: python3 stubs/server/make_files.py"""
import os, struct, zipfile, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "files")

def png(name, w, h, rgb):
    row = b"\x00" + bytes(rgb) * w
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))
    open(os.path.join(OUT, name), "wb").write(data)

def cell(ref, v):
    if isinstance(v, (int, float)):
        return '<c r="%s"><v>%s</v></c>' % (ref, v)
    return '<c r="%s" t="inlineStr"><is><t>%s</t></is></c>' % (ref, v)

def xlsx(name, sheet, rows):
    ns = "http://schemas.openxmlformats.org/"
    rel = ns + "officeDocument/2006/relationships"
    body = "".join('<row r="%d">%s</row>' % (i + 1, "".join(cell("%s%d" % (chr(65 + j), i + 1), v)
                   for j, v in enumerate(r))) for i, r in enumerate(rows))
    parts = {
        "[Content_Types].xml": '<Types xmlns="%spackage/2006/content-types">'
            '<Default Extension="rels" ContentType="application/vnd.openxmlformats-package.relationships+xml"/>'
            '<Default Extension="xml" ContentType="application/xml"/>'
            '<Override PartName="/xl/workbook.xml" ContentType="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"/>'
            '<Override PartName="/xl/worksheets/sheet1.xml" ContentType="application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"/>'
            '</Types>' % ns,
        "_rels/.rels": '<Relationships xmlns="%spackage/2006/relationships"><Relationship Id="rId1" '
            'Type="%s/officeDocument" Target="xl/workbook.xml"/></Relationships>' % (ns, rel),
        "xl/workbook.xml": '<workbook xmlns="%sspreadsheetml/2006/main" xmlns:r="%s"><sheets>'
            '<sheet name="%s" sheetId="1" r:id="rId1"/></sheets></workbook>' % (ns, rel, sheet),
        "xl/_rels/workbook.xml.rels": '<Relationships xmlns="%spackage/2006/relationships"><Relationship Id="rId1" '
            'Type="%s/worksheet" Target="worksheets/sheet1.xml"/></Relationships>' % (ns, rel),
        "xl/worksheets/sheet1.xml": '<worksheet xmlns="%sspreadsheetml/2006/main"><sheetData>%s</sheetData></worksheet>' % (ns, body),
    }
    with zipfile.ZipFile(os.path.join(OUT, name), "w", zipfile.ZIP_DEFLATED) as z:
        for n, xml in parts.items():
            info = zipfile.ZipInfo(n, (2024, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, '<?xml version="1.0" encoding="UTF-8" standalone="yes"?>\n' + xml)

os.makedirs(OUT, exist_ok=True)
xlsx("kaoqin.xlsx", "考勤", [["姓名", "出勤天数", "请假天数"], ["张三", 21, 1], ["李四", 22, 0]])
xlsx("xiaoshou.xlsx", "销售", [["月份", "销售额"], ["1月", 12000], ["2月", 15800]])
xlsx("jizhang.xlsx", "记账", [["日期", "项目", "金额"], ["1日", "餐饮", 35.5], ["2日", "交通", 12]])
png("kaoqin.png", 40, 48, (52, 120, 246))
png("xiaoshou.png", 40, 48, (46, 160, 67))
png("jizhang.png", 40, 48, (240, 140, 30))
png("avatar.png", 32, 32, (150, 150, 150))
png("logo.png", 32, 32, (33, 115, 70))
